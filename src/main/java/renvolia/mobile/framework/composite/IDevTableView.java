package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.common.FieldInfo;

import java.util.Vector;

import org.json.me.JSONObject;

/**
 * Defines the UI operations of a Table composite
 *
 */
public interface IDevTableView extends IDevComposite {

	/**
	 * Initializes the TableView with the specified property id set of column bindings
	 * @param listType
	 * @param style
	 * @param useAlternateColors
	 * @param growingList
	 */
	public void init(int listType, JSONObject style, boolean useAlternateColors, boolean growingList);

	/**
	 * Resets the DevGroupList's size state to parity with the current contents of the underlying TableView's List sources
	 */
	void reset();
	
	/**
	 * Kept separate from reset, which only brings the size state back in line with the List
	 * sources. The implementation decides what data this clears.
	 */
	void resetData();
	
	/**
	 * Gets the value for the specified columnId
	 * @param columnId
	 */
	String getValue(String columnId);
	
	/**
	 * Displays the specified values
	 * @param values
	 */
	void show(Vector values);
	
	/**
	 * Sets the text shown when the table has no values
	 * @param textValue
	 */
	void setEmptyString(String textValue);
	
	/**
	 * Sets the column headers
	 * @param colHeaders
	 */
	void setHeaders(FieldInfo colHeaders[]);
	
	/**
	 * Sets whether a previous and a next page are available
	 * @param flagPrevious
	 * @param flagNext
	 */
	void setPageInfo(boolean flagPrevious, boolean flagNext);
}
