package renvolia.mobile.framework;

/**
 * Device encryption service, handed out by IDevFactory.GetEncryption.
 */
public interface IDevEncryption {
}
