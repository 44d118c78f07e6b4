package renvolia.mobile.framework;

/**
 * What one worker run needs: the runnable, the notify that receives its Response and the
 * execution context passed back with it.
 */
public class DevThread {
	private ExecutionContext _ctx;
	private IRunnable _runnable;
	private INotify _notify;

	public DevThread(ExecutionContext ctx, IRunnable runnable, INotify notify) {
		_ctx = ctx;
		_runnable = runnable;
		_notify = notify;
	}

	public ExecutionContext getExecutionContext() {
		return _ctx;
	}

	public IRunnable getRunable() {
		return _runnable;
	}

	public INotify getNotify() {
		return _notify;
	}
}
