package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;

/**
 * Defines all UI Field display operations
 *
 */
public interface IDevFormView extends IDevComposite {

	/**
	 * Initializes the form UI to either view or edit the specified record
	 * @param isNew
	 * @param instanceId
	 */
	void init(boolean isNew, int instanceId);
	
	/**
	 * Shows an error with the given title and description
	 * @param title
	 * @param description
	 */
	void showError(String title, String description);
	
	/**
	 * Creates a display control for one or more values of the specified type
	 * @param dataPropid
	 * @param dataType
	 * @param label
	 * @param isEditable
	 * @param multiline
	 * @param isRequired
	 * @param stringLength
	 * @param options
	 * @param range
	 * @param constraints
	 * @param multiValued
	 */
	void createControl(String dataPropid, int dataType, String label, boolean isEditable, boolean multiline, boolean isRequired, int stringLength, EnumOption[] options, IntRange range, int[] constraints, boolean multiValued);
	
	/**
	 * Sets the input bytes value that are recognized by a DevFormView as raw bytes into the specified dataPropid
	 * @param dataPropid
	 * @param options
	 */
	void setValue(String dataPropid, byte[] options);
	
	/**
	 * Sets the input string value that would be recognized by a DevFormView as a valid single value for the specified dataPropid
	 * @param dataPropid
	 * @param fieldValue
	 */
	void setValue(String dataPropid, String fieldValue);
	
	/**
	 * Resets the value of the specified dataPropid
	 * @param dataPropid
	 */	
	void resetValue(String dataPropid);
	
	/**
	 * Removes the specified dataPropid from the Composite
	 * @param dataPropid
	 * @param dataPropStrSuffix
	 */
	boolean removeField(String dataPropid, String dataPropStrSuffix);
	
	/**
	 * Gets the value for the specified key
	 * @param key
	 * @return
	 */	
	String getValue(String key);
	
	/**
	 * Activates the UI represented by the DevFormView (e.g. essentially redraws the UI on the current container)
	 */
	void show();
}
