/*
 * Receives a record set laid out by column, with property ids, paths and row values in parallel
 * vectors; getInner regroups it into one DAOInstanceData per row, holding one DAOPropertyData per
 * column.
 */
package renvolia.mobile.framework.serialization;

import renvolia.mobile.framework.IWebResponseParam;
import renvolia.mobile.framework.Trace;

import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Object definition for DAO IDM
 *
 */
public class DAOIDM implements IWebResponseParam
{
    public Vector PropId;
    public Vector Path;
    public Vector RecordList;
    
    public void fromJSON(JSONObject json) throws JSONException
    {
    	Trace.WriteInfo("DAOIDM.fromJSON", "Entering fromJSON ");
        this.PropId = json.optVector("P","int");

        this.Path = json.optVector("PT","String");
        this.RecordList = json.optVector("R", "RD");
        
        Trace.WriteInfo("DAOIDM.fromJSON", "Leaving fromJSON ");
        
    }

    
    /**
     * Column j of each row takes PropId[j] and Path[j], so both vectors need at least as many
     * entries as the longest row, and a JSON null path or value leaves that field unset. Example:
     * PropId [5,7], Path [null,"a"] and row 3 with values ["x",null] give instance 3 holding {Id
     * 5, Value "x"} and {Id 7, Path "a"}.
     */
    public Object getInner()
    {
        DAOInstanceData inner = new DAOInstanceData();

        inner.RecordList = new Vector();
        // A missing R list still yields an empty, non-null RecordList.
        if (RecordList != null)
        {
	        for(int i=0; i<RecordList.size(); i++)
	        {
	        	DAOInstanceData ird = new DAOInstanceData();
	        	
	            ird.DataList = new Vector();
	
	            DAORD row = (DAORD)RecordList.elementAt(i);
	            	            
	            ird.InstanceId = row.InstanceId;
	
	            for(int j=0; j<row.RowData.size(); j++)
	            {
	                DAOPropertyData pd = new DAOPropertyData();
	
	                pd.Id = (Integer) this.PropId.elementAt(j);
	                if(JSONObject.NULL!=this.Path.elementAt(j))
	                	pd.Path = this.Path.elementAt(j).toString();
	
	                if(JSONObject.NULL!=row.RowData.elementAt(j))	
	                	pd.Value = row.RowData.elementAt(j).toString();
	
	                ird.DataList.addElement(pd);
	            }
	
	            inner.RecordList.addElement(ird);
	        }
        }

        return inner;
    }
}
