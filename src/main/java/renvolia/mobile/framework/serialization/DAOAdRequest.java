/*
 * Holds the layout id, context text and ad id of an ads request, and toJSON writes each of them
 * under a key with the same name as its field.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.WebRequestParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Defines the parameters of an ads request
 *
 */
public class DAOAdRequest extends WebRequestParam
{
	public int LayoutId;
	public String Context;
	public int AdId;

	public DAOAdRequest(int layoutId, String context, int adId)
	{
		this.LayoutId = layoutId;
		this.Context = context;
		this.AdId = adId;
	}

	@Override
	public JSONObject toJSON() throws JSONException
	{
		// A new JSONObject is built on each call, so the output always reflects the fields'
		// current values.
		JSONObject json = new JSONObject();
		json.put("LayoutId", LayoutId);
		json.put("Context", Context);
		json.put("AdId", AdId);
		return json;
	}
}
