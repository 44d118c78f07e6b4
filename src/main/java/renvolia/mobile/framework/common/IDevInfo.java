package renvolia.mobile.framework.common;

/**
 * Device identity, sent with every request.
 */
public interface IDevInfo {
	String getDeviceIMEIId();
}
