/*
 * Holds one key/value pair of text, set by the constructor, that toJSON writes as an object with
 * "Key" and "Value" members.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.WebRequestParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Defines a key/value pair sent to the server
 *
 */
public class DAOKVP extends WebRequestParam
{
	public String Key;
	public String Value;

	public DAOKVP(String key, String value)
	{
		this.Key = key;
		this.Value = value;
	}

	@Override
	public JSONObject toJSON() throws JSONException
	{
		// A new object is built on each call, so later changes to the public fields show up in the
		// next output.
		JSONObject json = new JSONObject();
		json.put("Key", Key);
		json.put("Value", Value);
		return json;
	}
}
