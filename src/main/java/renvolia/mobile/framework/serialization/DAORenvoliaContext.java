package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.WebRequestParam;

import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Defines parameters passed to Renvolia web service invocation
 *
 */
public class DAORenvoliaContext extends WebRequestParam
{

    public String InvokeCallContext;
    public String ProfileGUID ;
    public String SessionGUID;
    public String DeviceId;
    public Vector Data;
    
    /**
	 * Creates the JSON object for use by the toJSONString method
	 * @returns org.json.me.JSONObject JSON serialization of the object
	 * @throws org.json.me.JSONException throws when the method fails
	 */
	@Override
	public JSONObject toJSON() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("InvokeCallContext", InvokeCallContext);
    	json.put("ProfileGUID", ProfileGUID);
    	json.put("SessionGUID", SessionGUID);
    	json.put("DeviceId", DeviceId);
    	
    	// Data is always rebuilt as a single pair, key mc with config value 7 as decimal text, so
    	// 1 becomes "1".
    	Vector data = new Vector();
    	
    	int mode = Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE);
    	data.addElement(new DAOKVP("mc", Integer.toString(mode)));
    	json.put("Data", data);
    	
	    return json;
	}
}
