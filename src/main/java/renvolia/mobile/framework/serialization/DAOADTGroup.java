package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO ADTGroup, the fields of a form, table or login composite
 *
 */
public class DAOADTGroup implements IWebResponseParam
{
	public DAOADTGroupProperty[] Fields;
	public DAOConstraint[] Constraints;
	public int ObjectType;
	public DAOLoginSchemeMapping[] LoginSchemeMapping;

	/**
	 * Absent arrays are read as empty arrays.
	 */
	public void fromJSON(JSONObject json) throws JSONException
	{
		this.Fields = (DAOADTGroupProperty[]) json.optArray("F", "DAOADTGroupProperty");
		this.Constraints = (DAOConstraint[]) json.optArray("C", "DAOConstraint");
		this.ObjectType = json.getInt("O");
		this.LoginSchemeMapping = (DAOLoginSchemeMapping[]) json.optArray("LS", "DAOLoginSchemeMapping");
	}
}
