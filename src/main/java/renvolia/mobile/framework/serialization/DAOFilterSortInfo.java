/*
 * Holds one sort column of a filter run as a property id and path, a direction and an order, and
 * toJSON writes each under a key with the same name as its field.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.WebRequestParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Defines one sort column of a filter run
 *
 */
public class DAOFilterSortInfo extends WebRequestParam
{
	public int PropertyId;
	public String PropertyPath;
	public int Direction;
	public int Order;

	@Override
	public JSONObject toJSON() throws JSONException
	{
		// The four keys are written in field order on a new object each call.
		JSONObject json = new JSONObject();
		json.put("PropertyId", PropertyId);
		json.put("PropertyPath", PropertyPath);
		json.put("Direction", Direction);
		json.put("Order", Order);
		return json;
	}
}
