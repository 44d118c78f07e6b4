/*
 * Carries one advertisement both ways: fromJSON reads it from a JSON object whose keys match the
 * field names, and toJSON writes the same keys back, so the inherited toJSONString yields a string
 * in the same form. Image bytes travel as a string, converted by Utilities.Decode on the way in
 * and by Utilities.Encode on the way out.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.WebRequestParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO AdData
 *
 */
public class DAOAdData extends WebRequestParam implements IWebResponseParam
{

    public int _AttachmentSize;
    public int _Class;
    public int _Duration ;
    public int _AdvertismentID;
    public int _AdvertiserID;
    public int _AdvertisementTargetType;
    public int _TargetLayout;
    public int _TargetInstance;
    public int _TargetKeyPropid;
    public int _Media;
    public String _AlternateText;
    public String _Description ;
    public String _ImageURL ;
    public String _LinkName ;
    public String _LinkURL ;
    public String _Name ;
    public Object _imgBitmap;
    /**
     * Starts as null and stays null unless a _imgdata string is read.
     */
    public byte[] _imgdata=null;
    public int _MediaType;

    /**
     * _ValidFrom, _ValidUntil and _imgBitmap are neither read by fromJSON nor written by toJSON.
     */
    public long _ValidFrom;
    public long _ValidUntil;

    /**
     * The int keys are read with getInt and must be present; the string fields may come back null,
     * and a missing _imgdata leaves the current bytes untouched.
     */
    public void fromJSON(JSONObject json) throws JSONException
    {
        this._AdvertismentID = json.getInt("_AdvertismentID");
        this._Name = json.getStringOrNull("_Name");
        this._AdvertiserID = json.getInt("_AdvertiserID");
        this._MediaType = json.getInt("_MediaType");
        this._ImageURL = json.getStringOrNull("_ImageURL");
        this._AttachmentSize = json.getInt("_AttachmentSize");
        this._Duration = json.getInt("_Duration");
        this._LinkName = json.getStringOrNull("_LinkName");
        this._LinkURL = json.getStringOrNull("_LinkURL");
        this._Description = json.getStringOrNull("_Description");
        this._AlternateText = json.getStringOrNull("_AlternateText");
        this._AdvertisementTargetType = json.getInt("_AdvertisementTargetType");
        this._TargetLayout = json.getInt("_TargetLayout");
        this._TargetInstance = json.getInt("_TargetInstance");
        this._TargetKeyPropid = json.getInt("_TargetKeyPropid");
        this._Media = json.getInt("_Media");
        this._Class = json.getInt("_Class");
        String encodedString = json.getStringOrNull("_imgdata");
        if(encodedString!=null)
        	this._imgdata = Utilities.Decode(encodedString);       
    }

    @Override
    public JSONObject toJSON() throws JSONException
    {
    	JSONObject json = new JSONObject();
    	json.put("_AdvertismentID", _AdvertismentID);
    	json.put("_Name", _Name);
    	json.put("_AdvertiserID", _AdvertiserID);
    	json.put("_MediaType", _MediaType);
    	json.put("_ImageURL", _ImageURL);
    	json.put("_AttachmentSize", _AttachmentSize);
    	json.put("_Duration", _Duration);
    	json.put("_LinkName", _LinkName);
    	json.put("_LinkURL", _LinkURL);
    	json.put("_Description", _Description);
    	json.put("_AlternateText", _AlternateText);
    	json.put("_AdvertisementTargetType", _AdvertisementTargetType);
    	json.put("_TargetLayout", _TargetLayout);
    	json.put("_TargetInstance", _TargetInstance);
    	json.put("_TargetKeyPropid", _TargetKeyPropid);
    	json.put("_Media", _Media);
    	json.put("_Class", _Class);
    	
    	// The key is written only when there are bytes, so an ad without an image gets no _imgdata
    	// entry, which fromJSON then reads as null and skips.
    	if(_imgdata!=null) {
    		String encodedString = Utilities.Encode(_imgdata);
    		json.put("_imgdata", encodedString);
    	}
        return json;
    }
}
