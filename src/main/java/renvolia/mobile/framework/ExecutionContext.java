package renvolia.mobile.framework;

/**
 * Passed back to an INotify with the Response: the caller's cookie and the notify itself.
 */
public class ExecutionContext {
	Object cookie;
	INotify notify;

	public ExecutionContext(Object cookie, INotify notify) {
		this.cookie = cookie;
		this.notify = notify;
	}

	public Object getCookie() {
		return cookie;
	}
}
