package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO Layout MenuCell, the place of one item in a menu
 *
 */
public class DAOLayoutMenuCell implements IWebResponseParam
{
	public int MenuId;
	public int MenuItemId;
	public int Order;
	public int Level;
	public int Visible;

	public void fromJSON(JSONObject json) throws JSONException
	{
		this.MenuId = json.getInt("M");
		this.MenuItemId = json.getInt("MI");
		this.Order = json.getInt("O");
		this.Level = json.getInt("L");
		this.Visible = json.getInt("V");
	}
}
