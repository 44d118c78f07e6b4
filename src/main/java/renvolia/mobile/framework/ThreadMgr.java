package renvolia.mobile.framework;

/**
 * Runs an IRunnable on a worker from the device factory; its Response goes to notify with the
 * returned context, whose cookie is the one given here.
 */
public class ThreadMgr {

	public static ExecutionContext Execute(boolean showProgress, Object cookie,
			INotify notify, IRunnable runnable) {
		ExecutionContext ctx = new ExecutionContext(cookie, notify);
		IDevThread thread = Application.getTheApp().GetDeviceFactory().GetThread();
		thread.Execute(new DevThread(ctx, runnable, notify), showProgress);
		return ctx;
	}
}
