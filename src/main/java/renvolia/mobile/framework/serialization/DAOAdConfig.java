package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO AdConfig
 *
 */
public class DAOAdConfig implements IWebResponseParam
{
	/**
	 * The reply only tells that ads are configured; no key is read.
	 */
	public void fromJSON(JSONObject json) throws JSONException
	{
	}
}
