package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO ADTPropError, the error of one field in an operation result
 *
 */
public class DAOADTPropError implements IWebResponseParam
{
	public String Name;
	public int Error;

	public void fromJSON(JSONObject json) throws JSONException
	{
		this.Name = json.getStringOrNull("Name");
		this.Error = json.getInt("Error");
	}
}
