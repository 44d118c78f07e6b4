package renvolia.mobile.framework;

/**
 * Device worker: runs the DevThread's runnable off the UI thread and hands its Response to the
 * DevThread's notify on the UI thread.
 */
public interface IDevThread {
	void Execute(DevThread devThread, boolean showProgress);
}
