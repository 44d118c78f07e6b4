/*
 * Reads a screen layout definition from short JSON keys and stamps the layout's own Id onto every
 * static cell, dynamic cell and PubSub entry, so each child records which layout it belongs to.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO Layout
 *
 */
public class DAOLayout implements IWebResponseParam
{

	public int Id;
	public int Columns;
	public int IsMobile;
	public int IsSecure;
	public int IsVolatile;
	public String Name;
	public String Orientation;
	public int Rows;
	public int SecurityLevel;
	public String modifiedAt;
	public int Trackable;
	public int Sink;
	public int DefaultFocusCell;
	public DAOLayoutStaticCell[] StaticCells;
	public DAOLayoutDynamicCell[] DynamicCells;
	public DAOLayoutPubSub[] PubSub;
	public String DefaultCell;
	public int LayoutType;

	public void fromJSON(JSONObject json) throws JSONException
	{
		// I, C, S, R, SL and T are read with getInt and must be present, or a JSONException ends
		// the load.
		this.Id = json.getInt("I");
		this.Columns = json.getInt("C");
		this.IsSecure = json.getInt("S");
		this.Name = json.optStringOrNull("N");
		// O is read with getString, so it is required, unlike N, which is read with optStringOrNull.
		this.Orientation = json.getString("O");
		this.Rows = json.getInt("R");
		this.SecurityLevel = json.getInt("SL");
		this.Trackable = json.getInt("T");

		this.StaticCells = (DAOLayoutStaticCell[]) json.optArray("SC", "DAOLayoutStaticCell");
		for (int i=0; i<this.StaticCells.length; i++)
		{
			StaticCells[i].LayoutId = Id;
		}

		this.modifiedAt = json.getStringOrNull("M");

		this.DynamicCells = (DAOLayoutDynamicCell[]) json.optArray("DC","DAOLayoutDynamicCell");
		for (int i=0; i<this.DynamicCells.length; i++)
		{
			DynamicCells[i].LayoutId = Id;
		}

		this.PubSub = (DAOLayoutPubSub[]) json.optArray("PS", "DAOLayoutPubSub");
		// PS is the only child list checked for null before its ids are stamped.
		if (PubSub != null)
		{
			for (int i=0; i<PubSub.length; i++)
			{
				PubSub[i].LayoutId = Id;
			}
		}

		// V and TP share one try block, so if V is missing the throw skips TP as well, and both
		// keep the values they held before.
		try {
			this.IsVolatile = json.getInt("V");
			this.LayoutType = json.getInt("TP");
		} catch(Exception exc) {
			// optional attributes
		}

	}    	
}
