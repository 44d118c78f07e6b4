package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO Constraint Dimension, the width and height of a size constraint
 *
 */
public class DAOConstraintDimension implements IWebResponseParam
{
	public int DimX;
	public int DimY;

	public void fromJSON(JSONObject json) throws JSONException
	{
		this.DimX = json.getInt("X");
		this.DimY = json.getInt("Y");
	}
}
