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
	 * @param id
	 * @param callback
	 * @param screenVal
	 * @return
	 */
	int show(String message, int id, ICallBack callback, IDevComposite screenVal);
	
	/**
	 * Shows a message on one or more lines of text
	 * @param message multi-line text to present to the user
	 * @param messageId
	 * @param callback
	 * @param containerVal
	 * @return
	 */
	int show(String message, int messageId, ICallBack callback, IDevContainer containerVal);
	
	/**
	 * Shows the indicated message as a type of status message
	 * @param message
	 */
	void showStatus(String message);
}
