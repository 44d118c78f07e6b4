package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO Layout StaticCell, the cell that holds one composite of a layout
 *
 */
public class DAOLayoutStaticCell implements IWebResponseParam
{
	public int LayoutId;
	public int Ordinal;
	public int CompositeType;

	/**
	 * LayoutId is not in the JSON; DAOLayout sets it.
	 */
	public void fromJSON(JSONObject json) throws JSONException
	{
		this.Ordinal = json.getInt("O");
		this.CompositeType = json.getInt("CT");
	}
}
