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
	 * @param isRequired
	 * @param isEditable
	 * @param isVisible
	 * @param stringLength
	 * @param options
	 * @param range
	 * @param dimensions
	 * @param useGfm
	 */
	void createControl(String dataPropid, int dataType, String label, boolean isRequired, boolean isEditable, boolean isVisible, int stringLength, EnumOption[] options, IntRange range, int[] dimensions, boolean useGfm);
	
	/**
	 * Sets the input bytes value that are recognized by a DevFormView as raw bytes into the specified dataPropid
	 * @param dataPropid
	 * @param bytecodes
	 */
	void setValue(String dataPropid, byte[] bytecodes);
	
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
