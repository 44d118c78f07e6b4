package renvolia.mobile.framework;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Base class for all Request Parameter objects that serialize to an instance of {@link org.json.me.JSONObject}
 */
public abstract class WebRequestParam implements IWebRequestParam {

	/**
	 * Creates the JSON object for use by the {@link #toJSONString()} method
	 * @returns org.json.me.JSONObject JSON serialization of the object
	 * @throws org.json.me.JSONException throws when the method fails
	 */
	public abstract JSONObject toJSON() throws JSONException;

	/**
	 * Serializes the object returned by the {@link #toJSON()} method to a string
	 * @returns string JSON serialization of the object as a string, or null when serialization fails
	 */
	public String toJSONString(){
		// Callers get null instead of an exception when serialization fails, because any
		// JSONException from toJSON is swallowed here.
		String strRet = null;
		try
		{
			strRet = toJSON().toString();
		} catch (JSONException e) {
		}
		return strRet;
	}
}
