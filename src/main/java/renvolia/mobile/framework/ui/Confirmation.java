package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.composite.IDevComposite;

/**
 * Shows confirmations and status messages through the device factory's IDevConfirmation.
 */
public class Confirmation {

	/**
	 * The answer reaches the callback (0 for OK, 1 for Cancel).
	 */
	public static int show(String message, int type, ICallBack callback, IDevComposite composite) {
		return Application.getTheApp().GetDeviceFactory().GetConfirmation()
				.show(message, type, callback, composite);
	}

	public static void showStatus(String message) {
		Application.getTheApp().GetDeviceFactory().GetConfirmation().showStatus(message);
	}
}
