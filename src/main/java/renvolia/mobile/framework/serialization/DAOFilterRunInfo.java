package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.WebRequestParam;

import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Defines the parameters of a filter run: the filter, its condition values, the page and the
 * sort order
 *
 */
public class DAOFilterRunInfo extends WebRequestParam
{
	public int FilterId;
	public Vector ConditionValues;
	public DAOFilterPageInfo PageInfo;
	public Vector SortColumns;
	public boolean ConvertLocal;

	/**
	 * Null members are left out: no conditions, all rows, no sort.
	 */
	@Override
	public JSONObject toJSON() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("FilterId", FilterId);
		json.put("ConvertLocal", ConvertLocal);
		json.put("ConditionValues", ConditionValues);
		json.put("PageInfo", PageInfo);
		json.put("SortColumns", SortColumns);
		return json;
	}
}
