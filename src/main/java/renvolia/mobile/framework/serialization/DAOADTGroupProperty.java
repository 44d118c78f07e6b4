/*
 * Describes one property of a group, decoded from a JSON object with short keys; fromJSON fills
 * every field in one pass, and getUId combines Id and Path into a dotted identifier.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.IWebResponseParam;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO ADTGroupProperty
 *
 */
public class DAOADTGroupProperty implements IWebResponseParam
{
    public int DataType;
    public String DefaultValue;
    public String Description;
    public boolean DisplayProperty;
    public boolean Editable;
    public int GroupPropType;
    public int Id;
    public int InstanceId;
    public boolean Mandatory;
    public String Name;
    public int NameProperty;
    public String NamePropertyPath;
    public int ObjectType;
    public int Order;
    public String Path;
    public String PathName;
    public String Pattern;
    public int RelObjectId;
    public int SearchFilterId;
    public int SearchLayoutId;
    public int StorageType;
    public int StringSize;
    public int Type;
    public int ViewGroupId;
    public int ViewLayoutId;
    public int ViewFilterId;
    public boolean Visible;
    public int[] ConstraintIds;
    /**
     * Populates the group property from the supplied JSON
     */

    public void fromJSON(JSONObject json) throws JSONException
    {
        // Keys read with getInt or getBoolean must be present, or a JSONException stops the load
        // part way and leaves the later fields at their previous values.
        this.DataType = json.getInt("D");
        this.DefaultValue = json.getStringOrNull("DV");
        this.Description = json.getStringOrNull("DE");
        this.DisplayProperty = json.getBoolean("DP");
        // E and V arrive as numbers and only 1 counts as true, so 0 or 2 both give false, while DP
        // and M are read as JSON booleans.
        this.Editable = (json.getInt("E") == 1);
        this.GroupPropType = json.getInt("GP");
        this.Id = json.getInt("I");
        this.InstanceId = json.getInt("II");
        this.Mandatory = json.getBoolean("M");
        this.Name = json.getStringOrNull("N");
        this.NameProperty = json.getInt("NP");
        this.NamePropertyPath = json.getStringOrNull("NPP");
        this.ObjectType = json.getInt("O");
        this.Order = json.getInt("OR");
        this.Path = json.getStringOrNull("P");
        this.PathName = json.getStringOrNull("PN");
        this.Pattern = json.getStringOrNull("PA");
        this.RelObjectId = json.getInt("R");
        this.SearchFilterId = json.getInt("S");
        this.SearchLayoutId = json.getInt("SL");
        this.StorageType = json.getInt("ST");
        this.StringSize = json.getInt("SS");
        this.Type = json.getInt("T");
        this.ViewGroupId = json.getInt("VG");
        this.ViewLayoutId = json.getInt("VL");
        this.ViewFilterId = json.getInt("VF");
        this.Visible = (json.getInt("V") == 1);
        // C may be absent, since it is read with an opt call.
        this.ConstraintIds = json.optIntArray("C");
        
        // storage type 1 overrides the data type with 27
        if(this.StorageType == 1)
        	this.Type = Constants.PropertyType.PT_PASSWORD;
    }

    /**
     * Prefixes Id with Path and a dot when Path is non-empty: Id 12 with Path "3.4" gives
     * "3.4.12", while a null or empty Path gives just "12".
     */
    public String getUId()
    {
        String UId = Integer.toString(this.Id);

        if(this.Path != null && !this.Path.equals(""))
        {
        	UId = this.Path + "." + UId;
        }
        
        return UId;
    }

}
