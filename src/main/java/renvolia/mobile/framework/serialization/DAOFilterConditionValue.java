package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.WebRequestParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Defines the value of one filter condition, by its 1-based ordinal
 *
 */
public class DAOFilterConditionValue extends WebRequestParam
{
	public int Ordinal;
	public String Value;

	@Override
	public JSONObject toJSON() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("Ordinal", Ordinal);
		json.put("Value", Value);
		return json;
	}
}
