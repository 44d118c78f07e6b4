package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO Composite Data, a named setting of a composite
 *
 */
public class DAOCompositeData implements IWebResponseParam
{
	public String Name;
	public String Value;

	public void fromJSON(JSONObject json) throws JSONException
	{
		this.Name = json.getString("N");
		this.Value = json.getStringOrNull("V");
	}
}
