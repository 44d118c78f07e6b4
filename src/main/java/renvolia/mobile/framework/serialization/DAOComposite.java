package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO Composite
 *
 */
public class DAOComposite implements IWebResponseParam
{
	public int Id;
	public String Name;
	public int CompositeType;
	public int Type;
	public int DataSource;
	public int Style;
	public DAOCompositeAction[] CompositeActions;
	public DAOCompositeData[] CompositeData;

	/**
	 * Style carries the allowed predefined actions as bits: 8 New, 0x10 Save and Cancel, 0x20
	 * Delete.
	 */
	public void fromJSON(JSONObject json) throws JSONException
	{
		this.Id = json.getInt("I");
		this.Name = json.getStringOrNull("N");
		this.CompositeType = json.getInt("CT");
		this.Type = json.getInt("T");
		this.DataSource = json.getInt("DS");
		this.Style = json.getInt("S");
		this.CompositeActions = (DAOCompositeAction[]) json.optArray("CA", "DAOCompositeAction");
		this.CompositeData = (DAOCompositeData[]) json.optArray("CD", "DAOCompositeData");
	}
}
