package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class DAOADTComposite implements IWebResponseParam{

	public DAOComposite Composite;
	public DAOAction Actions[];
	public String LocalSQL;
	public Object Meta;
	public JSONObject StyleJson;
	
	
	/**
	 * Key C is required and throws JSONException when missing. A, M and S may be absent. Meta,
	 * LocalSQL and StyleJson are reset so that a reused instance keeps no earlier values.
	 */
	public void fromJSON(JSONObject json) throws JSONException
	{
		this.Composite = new DAOComposite();
		this.Composite.fromJSON(json.getJSONObject("C"));
		this.Actions = (DAOAction[])json.optArray("A", "DAOAction");
		
        this.Meta = null;
        this.LocalSQL = "";
        
        // the SQL key depends on the configured profile
        if(Application.getTheConfigMgr().getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE) == Constants.Device.ADD)
        	this.LocalSQL = json.getStringOrNull("L");
        else
        	this.LocalSQL = json.getStringOrNull("LB");
                
        JSONObject metaData = json.optJSONObject("M");
        if (metaData != null)
        {
            IWebResponseParam meta = null;

            // Types 1, 2 and 5 get group metadata and type 4 gets menu metadata. Any other type
            // leaves Meta null even when M is present.
            switch (this.Composite.CompositeType)
            {
                case Constants.CompositeType.TABLEVIEW:
                case Constants.CompositeType.FORMVIEW:
                case Constants.CompositeType.LOGIN:
                    meta = new DAOADTGroup();
                    break;
                case Constants.CompositeType.MENU:
                    meta = new DAOADTMenu();
                    break;
                default:
                    break;
            }

            if (meta != null)
            {
                meta.fromJSON(metaData);
                this.Meta = meta;
            }
            
            // Local SQL and groups are stored per DataSource only when M is present and the SQL is
            // not blank; a group only for group metadata.
            if(this.LocalSQL != null && this.LocalSQL.trim().length() > 0) //Save OfflineSQL & Groups  
            {
		    	Application.getTheOfflineHelper().setLocalSQL(this.Composite.DataSource, this.LocalSQL);
		    	
		    	if (meta instanceof DAOADTGroup)
		    		Application.getTheOfflineHelper().setGroup(this.Composite.DataSource, (DAOADTGroup) meta);
            }
       }

        this.StyleJson = null;
        String styles = json.getStringOrNull("S");
        
        // S holds the style object as JSON text. Malformed text makes the constructor throw
        // JSONException out of fromJSON.
        if(styles != null && styles.length() > 0)
        {
        	this.StyleJson = new JSONObject(styles);
        }
	}
	
}
