package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.WebRequestParam;

import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO InstanceData: one instance as a list of DAOPropertyData, or a list
 * of such instances in RecordList
 *
 */
public class DAOInstanceData extends WebRequestParam
{
	public int InstanceId;
	public int ObjectType;
	public Vector DataList;
	public Vector RecordList;
	public boolean UseCtxTZ;

	/**
	 * Null lists are left out, and each element of a list is written by its own toJSON.
	 */
	@Override
	public JSONObject toJSON() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("InstanceId", InstanceId);
		json.put("ObjectType", ObjectType);
		json.put("UseCtxTZ", UseCtxTZ);
		json.put("DataList", DataList);
		json.put("RecordList", RecordList);
		return json;
	}
}
