package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.ui.IDevContainer;

/**
 * Defines confirmation and status message display operations
 *
 */
public interface IDevConfirmation {

	/**
	 * Shows a message on one or more lines of text
	 * @param message multi-line text to present to the user
	 * @param type
	 * @param callback
	 * @param composite
	 * @return
	 */
	int show(String message, int type, ICallBack callback, IDevComposite composite);
	
	/**
	 * Shows a message on one or more lines of text
	 * @param message multi-line text to present to the user
	 * @param type
	 * @param callback
	 * @param container
	 * @return
	 */
	int show(String message, int type, ICallBack callback, IDevContainer container);
	
	/**
	 * Shows the indicated message as a type of status message
	 * @param message
	 */
	void showStatus(String message);
}
