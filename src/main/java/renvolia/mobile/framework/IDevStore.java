/*
 * Local persistence contract combining a string-keyed value store with row-level operations on
 * DAOInstanceData. The row operations are addressed by object id and driven by SQL text the caller
 * passes in. The query methods return their rows as DAOInstanceData. One query form takes raw SQL
 * with parameters; the other combines SQL with a filter run info and an active data grouping.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;

public interface IDevStore {

	public Object Get(String key);
	
	public boolean hasKey(String key);
	
	public void Set(String key, Object value);
	
	public void Drop(String key);
	
	public void Reset();
	
	public void Update(String key, Object value);
	
	public Object GetAll();
	
	public void updateData(int objectId, DAOInstanceData data, String updateSql);
	
	public void updateData(int objectId, DAOInstanceData data, String existsSql, String insertSql, String updateSql);
	
	public int GetStoreSize();

	public DAOInstanceData getRowsForRawSQL(String sql, String[] queryParameters);

	public DAOInstanceData getRowsForLocalSQL(String sql,
			DAOFilterRunInfo runInfo, DAOADTGroup activeDataGrouping);

	public void deleteData(int objectId, DAOInstanceData deletedData, String deleteSql);


}
