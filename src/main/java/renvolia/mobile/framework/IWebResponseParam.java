package renvolia.mobile.framework;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * An object filled from the JSON object of a web response.
 */
public interface IWebResponseParam {
	void fromJSON(JSONObject json) throws JSONException;
}
