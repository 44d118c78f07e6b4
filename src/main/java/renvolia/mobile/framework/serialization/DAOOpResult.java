/*
 * Holds the result of an operation call: an error code, an ID, a message and per-property errors
 * from PropError, which may be absent because it is read with optArray.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO Operation Result
 *
 */
public class DAOOpResult implements IWebResponseParam
{
    public int Error;
    public int ID;
    public String Msg;
    public DAOADTPropError[] PropError;
    
    public void fromJSON(JSONObject json) throws JSONException
    {
        this.Error = json.getInt("Error");
        this.ID = json.getInt("ID");
        this.Msg = json.getStringOrNull("Msg");
        this.PropError = (DAOADTPropError[]) json.optArray("PropError", "DAOADTPropError");
    }
}
