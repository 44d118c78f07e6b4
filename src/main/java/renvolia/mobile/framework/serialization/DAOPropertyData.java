package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.WebRequestParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO PropertyData, the value of one property of an instance
 *
 */
public class DAOPropertyData extends WebRequestParam
{
	public int Id;
	public String Path;
	public String Value;

	public DAOPropertyData()
	{
	}

	public DAOPropertyData(int id, String path, String value)
	{
		this.Id = id;
		this.Path = path;
		this.Value = value;
	}

	/**
	 * Joins the path and the id like DAOADTGroupProperty.getUId: Path "a.b" with Id 12 gives
	 * "a.b.12", no path gives "12".
	 */
	public String getUId()
	{
		String UId = Integer.toString(this.Id);

		if(this.Path != null && !this.Path.equals(""))
		{
			UId = this.Path + "." + UId;
		}

		return UId;
	}

	@Override
	public JSONObject toJSON() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("Id", Id);
		json.put("Path", Path);
		json.put("Value", Value);
		return json;
	}
}
