package renvolia.mobile.framework;

/**
 * The result of a request: its error and the object it returned (null on failure).
 */
public class Response {
	ErrorObject _Error;
	public Object _Ret;

	public Response(ErrorObject error, Object ret) {
		_Error = error;
		_Ret = ret;
	}

	public ErrorObject getError() {
		return _Error;
	}

	public Object getRetObject() {
		return _Ret;
	}
}
