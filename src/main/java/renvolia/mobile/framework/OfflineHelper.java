/*
 * Keeps two per-filter registries keyed by the filter id written as a decimal string: the local
 * SQL text for filters that run offline, and the DAOADTGroup for each filter.
 * StoreMgr.FilterResultStore.GetResult reads both to answer a filter run from local storage.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;

import java.util.Hashtable;

public class OfflineHelper {

	private Hashtable FilterLocalSQL = new Hashtable();
	private Hashtable FilterGroup = new Hashtable();
	
	private StoreMgr.FilterResultStore filterstore = new StoreMgr.FilterResultStore();
	
	public DAOInstanceData GetResult(DAOFilterRunInfo runinfo){
		return StoreMgr.FilterResultStore.GetResult(runinfo);
	}

	public boolean IsLocal(int id){
		return FilterLocalSQL.containsKey(Integer.toString(id));
	}

	public String getLocalSQL(int id){
		return (FilterLocalSQL.containsKey(Integer.toString(id)) ? (String)FilterLocalSQL.get(Integer.toString(id)) : null);
	}
	
	public void setLocalSQL(int id, String localsql){
		// Null or blank SQL is not stored, so IsLocal stays false for that id.
		if(localsql!=null && localsql.trim().length()>0)
			FilterLocalSQL.put(Integer.toString(id), localsql);
	}

	public DAOADTGroup getGroup(int id){
		return (FilterGroup.containsKey(Integer.toString(id)) ? (DAOADTGroup)FilterGroup.get(Integer.toString(id)) : null);
	}

	public void setGroup(int id, DAOADTGroup group){

			FilterGroup.put(Integer.toString(id), group);

	}
}
