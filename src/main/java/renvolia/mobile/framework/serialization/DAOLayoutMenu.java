package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO Layout Menu, the style and cells of a menu
 *
 */
public class DAOLayoutMenu implements IWebResponseParam
{
	public int Style;
	public DAOLayoutMenuCell[] MenuCells;

	/**
	 * Style 1 is horizontal, 2 vertical, 3 grid and 4 a context menu.
	 */
	public void fromJSON(JSONObject json) throws JSONException
	{
		this.Style = json.getInt("S");
		this.MenuCells = (DAOLayoutMenuCell[]) json.optArray("MC", "DAOLayoutMenuCell");
	}
}
