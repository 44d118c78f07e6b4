package renvolia.mobile.framework;

/**
 * Framework error codes; 0 means success and server codes pass through unchanged.
 */
public class Error {
	public static final int ERROR_GENERAL = -1;
	public static final int ERROR_HTTPERROR = -2;
	public static final int ERROR_NOIMAGEBYTECODES = -3;
	public static final int ERROR_INVALIDMASTER = -4;
}
