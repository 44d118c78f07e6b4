/*
 * Checked exception carrying a numeric error code with its message; getMessage returns the message
 * given at construction.
 */
package renvolia.mobile.framework;

public class RenvoliaException extends Exception{
	private int _errorCode;
	private String _msg;
	public RenvoliaException(int errorCode, String msg){
		super (msg);
		_errorCode = errorCode;
		_msg = msg;
	}

	public int getErrorCode() {
		return _errorCode;
	}

	public String getMessage() {
		return _msg;
	}
}
