package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO Composite Action, an action as placed on one composite
 *
 */
public class DAOCompositeAction implements IWebResponseParam
{
	public int ActionId;
	public String Name;
	public String ConditionKey;
	public int Style;
	public int Position;
	public int Validate;
	public int Context;

	/**
	 * ConditionKey is never null: an absent key gives "".
	 */
	public void fromJSON(JSONObject json) throws JSONException
	{
		this.ActionId = json.getInt("A");
		this.Name = json.getStringOrNull("N");
		this.ConditionKey = json.optString("CK");
		this.Style = json.getInt("S");
		this.Position = json.getInt("P");
		this.Validate = json.getInt("V");
		this.Context = json.getInt("C");
	}
}
