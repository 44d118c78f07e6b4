package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO AdResponse, the ads on offer
 *
 */
public class DAOAdResponse implements IWebResponseParam
{
	public Vector Ads;

	/**
	 * Ads holds DAOAdData objects, or is null when the key is absent.
	 */
	public void fromJSON(JSONObject json) throws JSONException
	{
		this.Ads = json.optVector("Ads", "DAOAdData");
	}
}
