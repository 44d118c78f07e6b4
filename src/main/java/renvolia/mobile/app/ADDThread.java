package renvolia.mobile.app;

import renvolia.mobile.framework.DevThread;
import renvolia.mobile.framework.IDevThread;

/**
 * Runs each DevThread on its own MyADDThread.
 */
public class ADDThread implements IDevThread {

	public void Execute(DevThread devThread, boolean showProgress) {
		new MyADDThread(devThread, showProgress).start();
	}
}
