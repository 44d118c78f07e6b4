package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for a DAO record data row
 *
 */
public class DAORD implements IWebResponseParam
{

	public int InstanceId;
	public Vector RowData;

	public void fromJSON(JSONObject json) throws JSONException
	{
		this.InstanceId = json.getInt("I");
		// Values are kept in column order, and DAOIDM pairs each index with its PropId and Path.
		this.RowData = json.optVector("V", "String");
	}
}
