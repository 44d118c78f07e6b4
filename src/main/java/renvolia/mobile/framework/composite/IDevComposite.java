package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.IDevContainer;

/**
 * Defines the "base" device complement of UI supported operations for a Composite (Search, Table, etc.) hosted on a single ScreenContainer
 *
 */
public interface IDevComposite {

	/**
	 * Initializes and displays a minimal amount of information like the composite's title and parent title
	 * @param headerName
	 * @param parentHeader
	 */
	void addHeader(String headerName, String parentHeader);
	
	/**
	 * Creates a Panel (e.g. ScreenContainer) for usage within a non-Composite context (e.g. within a ScreenContainer)
	 * @param containerObj
	 */
	void createPanel(IDevContainer containerObj);
	
	/**
	 * Creates the necessary controls for displaying Action related UI (Menus, Icons) for the Composite
	 * @param containerObj
	 */
	void createActionPanel(IDevContainer containerObj);
	
	/**
	 * Returns the flag last set through setDirty. What counts as dirty is left to the implementing
	 * device composite.
	 */
	boolean isDirty();
	
	/**
	 * Sets the flag returned by isDirty. It takes no field argument, so it covers the whole
	 * composite rather than a single field.
	 */
	void setDirty(boolean flag);
	
	/**
	 * Adds an Action specified by the actionId with specified title and slot number
	 * @param title User friendly title of the action
	 * @param slotNo order that this action should be presented on the UI
	 * @param actionId Id of the action that would be posted back to the CompositeActionMgr when the Action is chosen
	 * @param data additional data of the action
	 */
	void addAction(String title, int slotNo, int actionId, String data);
	
	/**
	 * Adds an Action specified by the actionId with specified title
	 * @param title User friendly title of the action
	 * @param actionId Id of the action that would be posted back to the CompositeActionMgr when the Action is chosen
	 */
	void addAction(String title, int actionId);
	
	/**
	 * Market the CompositeActionMgr's Actions as "done" so that they are not reused. This done regardless of whether the Action is applied to the current Composite
	 * @param actionId Id of the action to delete
	 */
	void removeAction(int actionId);
	
	/**
	 * Clears existing display of actions and redraws them accordingly.
	 * The calling CompositeActionMgr should be refreshed just prior to redraw occurring to insure consistent state
	 */
	void redrawActions();
	
	/**
	 * Validates the fields of the Composite
	 * @return
	 */
	boolean validateFields();
	
	/**
	 * Sets the supplied Composite into this DevComposite
	 * @param composite
	 */
	void setComposite(Composite composite);
	
	/**
	 * Sets the value for the specified fieldName
	 * @param fieldName
	 * @param fieldValue
	 */
	void setValue(String fieldName, String fieldValue);
	
	/**
	 * Gets the value for the specified fieldName (available at the Composite level)
	 * @param fieldName
	 * @return
	 */
	String getValue(String fieldName);
	
}
