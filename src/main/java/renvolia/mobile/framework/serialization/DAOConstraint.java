package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO Constraint
 *
 */
public class DAOConstraint implements IWebResponseParam
{
	public int Id;
	public int Type;
	public DAOConstraintEnum[] Enums;
	public DAOConstraintRange[] Ranges;
	public DAOConstraintDimension[] Dimensions;

	/**
	 * Type 1 is a number range, 3 an enumeration and 4 a size. Dimensions stays null when D is
	 * absent, which callers read as the default size.
	 */
	public void fromJSON(JSONObject json) throws JSONException
	{
		this.Id = json.getInt("I");
		this.Type = json.getInt("T");
		this.Enums = (DAOConstraintEnum[]) json.optArray("E", "DAOConstraintEnum");
		this.Ranges = (DAOConstraintRange[]) json.optArray("R", "DAOConstraintRange");
		if (json.optJSONArray("D") != null)
			this.Dimensions = (DAOConstraintDimension[]) json.optArray("D", "DAOConstraintDimension");
	}
}
