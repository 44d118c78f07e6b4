package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO ADTMenu, the items of a menu composite and their cells
 *
 */
public class DAOADTMenu implements IWebResponseParam
{
	public DAOLayoutMenuItem[] Items;
	public DAOLayoutMenu Menu;

	public void fromJSON(JSONObject json) throws JSONException
	{
		this.Items = (DAOLayoutMenuItem[]) json.optArray("I", "DAOLayoutMenuItem");
		this.Menu = new DAOLayoutMenu();
		this.Menu.fromJSON(json.getJSONObject("M"));
	}
}
