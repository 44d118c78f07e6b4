/*
 * Fills one action from the JSON object the server sends, whose short keys name its fields, e.g.
 * "I" for Id and "SU" for ServiceUrl.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO Action
 *
 */
public class DAOAction implements IWebResponseParam
{
	public int Id;
	public String Name;
	public int Type;
	public int EventId;
	public String Icon;
	public int Confirmation;
	public String ConfirmMessage;
	public int Mode;
	public String MethodName;
	public String ServiceUrl;

	/**
	 * Mode 1 raises EventId on the layout and Mode 2 calls ServiceUrl/MethodName.
	 */
	public void fromJSON(JSONObject json) throws JSONException
	{
		// Each getInt throws JSONException when its key is absent or cannot be read as an int, so
		// a missing "I", "T", "E", "C" or "M" fails the whole read, while absent or null strings
		// just become null.
		this.Id = json.getInt("I");
		this.Name = json.getStringOrNull("N");
		this.Type = json.getInt("T");
		this.EventId = json.getInt("E");
		this.Icon = json.getStringOrNull("IC");
		this.Confirmation = json.getInt("C");
		this.ConfirmMessage = json.getStringOrNull("CM");
		this.Mode = json.getInt("M");
		this.MethodName = json.getStringOrNull("MN");
		this.ServiceUrl = json.getStringOrNull("SU");
	}
}
