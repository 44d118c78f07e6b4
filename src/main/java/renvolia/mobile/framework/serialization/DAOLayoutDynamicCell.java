package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO Layout DynamicCell
 *
 */
public class DAOLayoutDynamicCell implements IWebResponseParam
{
	public int LayoutId;

	/**
	 * No key is read; LayoutId is set by DAOLayout.
	 */
	public void fromJSON(JSONObject json) throws JSONException
	{
	}
}
