package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO LoginSchemeMapping, what a login field is used for
 *
 */
public class DAOLoginSchemeMapping implements IWebResponseParam
{
	public int PropertyId;
	public int PropUsageType;

	/**
	 * PropUsageType 1 is the user name, 2 the password and 5 the device id.
	 */
	public void fromJSON(JSONObject json) throws JSONException
	{
		this.PropertyId = json.getInt("P");
		this.PropUsageType = json.getInt("U");
	}
}
