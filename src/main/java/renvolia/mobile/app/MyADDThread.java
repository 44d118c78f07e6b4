/*
 * Runs a DevThread's work on a background thread and delivers the result on the main thread. When
 * asked to, it posts showProgress before the work and stopProgress after it to the main handler.
 * Any exception from the work becomes a Response carrying ERROR_GENERAL. The result is then posted
 * to the DevThread's notifier together with its execution context.
 */
package renvolia.mobile.app;

import android.os.Handler;

import renvolia.mobile.framework.DevThread;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.Response;

class MyADDThread extends Thread {
	DevThread _devThread;
	private final Handler hdlr = new Handler();
	private final boolean _showProgress;

	MyADDThread(DevThread devthread, boolean showProgress) {
		_devThread = devthread;
		_showProgress = showProgress;
	}

	public void run() {
		final ExecutionContext ctx = _devThread.getExecutionContext();
		Response res;
		try {

			// The progress dialog is touched only through the main handler, because it belongs to
			// the UI thread.
			if (_showProgress)
				ADDApp.getMainHandler().post(new Runnable() {

					public void run() {
						try {
							ADDScreenActivity.showProgress();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			res = _devThread.getRunable().Run();
		} catch (Exception ex) {
			// Any failure becomes a general error response with an empty message, so the notifier
			// still receives a result.
			res = new Response(new ErrorObject(renvolia.mobile.framework.Error.ERROR_GENERAL, ""), null);
		} finally {
			if (_showProgress) {
				ADDApp.getMainHandler().post(new Runnable() {

					public void run() {
						try {
							ADDScreenActivity.stopProgress();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}

		}
		final Response result = res;
		// Posted after the stopProgress runnable, so on the same handler queue the progress count
		// drops before the notifier runs.
		ADDApp.getMainHandler().post(new Runnable() {

			public void run() {
				try {
					if (_devThread.getNotify() != null)
						_devThread.getNotify().Notify(ctx, result);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
}
