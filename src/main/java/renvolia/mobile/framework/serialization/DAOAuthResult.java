/*
 * Holds the outcome of an authentication call, filled by fromJSON from keys spelled like the
 * fields.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO AuthResult
 *
 */
public class DAOAuthResult implements IWebResponseParam
{	
	public int ErrorCode;
	public String ErrorMsg;
	public int IsRegistered;
	public int KeyFieldID;
	public int NextLayoutId;
	public int RegStatus;
	public String Token;
	public int UserId;
	public String UserName;
	
	/**
	 * Fields are assigned in order, and the getInt keys must be present, so a missing one raises
	 * JSONException and leaves every later field at its prior value.
	 */
	public void fromJSON(JSONObject json) throws JSONException
    {
    	this.ErrorCode = json.getInt("ErrorCode");
    	this.ErrorMsg = json.getStringOrNull("ErrorMsg");
    	this.IsRegistered = json.getInt("IsRegistered");
    	this.KeyFieldID = json.getInt("KeyFieldID");
    	this.NextLayoutId = json.getInt("NextLayoutId");
    	this.Token = json.getStringOrNull("Token");
    	this.UserId = json.getInt("UserId");
    	this.UserName = json.getStringOrNull("UserName");
    }
}
