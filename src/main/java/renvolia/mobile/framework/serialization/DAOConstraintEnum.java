package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO Constraint Enum, one option of an enumeration constraint
 *
 */
public class DAOConstraintEnum implements IWebResponseParam
{
	public int Value;
	public String Name;

	public void fromJSON(JSONObject json) throws JSONException
	{
		this.Value = json.getInt("V");
		this.Name = json.getStringOrNull("N");
	}
}
