package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO ADTLayout, a layout with its composites
 *
 */
public class DAOADTLayout implements IWebResponseParam
{
	public DAOLayout Layout;
	public DAOADTComposite[] Composites;
	/**
	 * The JSON text this object was read from, kept so the layout store can persist it and
	 * fromString can rebuild the object later.
	 */
	public String webResponse;

	/**
	 * Composite i belongs to the layout's static cell i.
	 */
	public void fromJSON(JSONObject json) throws JSONException
	{
		this.webResponse = json.toString();
		this.Layout = new DAOLayout();
		this.Layout.fromJSON(json.getJSONObject("L"));
		this.Composites = (DAOADTComposite[]) json.optArray("C", "DAOADTComposite");
	}

	/**
	 * Reads a layout from text kept in the layout store.
	 */
	public void fromString(String text) throws JSONException
	{
		fromJSON(new JSONObject(text));
	}
}
