package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.WebRequestParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Defines the page of a filter run; PageNumber starts at 1
 *
 */
public class DAOFilterPageInfo extends WebRequestParam
{
	public int PageSize;
	public int PageNumber;

	@Override
	public JSONObject toJSON() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("PageSize", PageSize);
		json.put("PageNumber", PageNumber);
		return json;
	}
}
