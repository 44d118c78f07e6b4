package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO Constraint Range; the bounds are decimal numbers as text
 *
 */
public class DAOConstraintRange implements IWebResponseParam
{
	public String MinValue;
	public String MaxValue;

	public void fromJSON(JSONObject json) throws JSONException
	{
		this.MinValue = json.getStringOrNull("MN");
		this.MaxValue = json.getStringOrNull("MX");
	}
}
