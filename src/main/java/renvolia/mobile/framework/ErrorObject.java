package renvolia.mobile.framework;

/**
 * Error code and message of a Response; code 0 means success.
 */
public class ErrorObject {
	public int _ErrorCode;
	String _ErrorMsg;

	public ErrorObject(int errorCode, String errorMsg) {
		_ErrorCode = errorCode;
		_ErrorMsg = errorMsg;
	}

	public int getErrorCode() {
		return _ErrorCode;
	}

	public String getErrorMsg() {
		return _ErrorMsg;
	}
}
