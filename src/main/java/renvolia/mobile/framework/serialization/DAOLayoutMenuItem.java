package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO Layout MenuItem
 *
 */
public class DAOLayoutMenuItem implements IWebResponseParam {
	public String Image;
	public String ItemData;
	public String Name;
	public int Type;
	public int Id;

	public void fromJSON(JSONObject json) throws JSONException
    {
        this.Image = json.getStringOrNull("M");
        this.ItemData = json.getStringOrNull("D");
        this.Name = json.getStringOrNull("N");
        this.Type = json.getInt("T");
        this.Id = json.getInt("I");
    }
}
