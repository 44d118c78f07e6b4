/*
 * Reads and writes string settings in the Config table (Id, Value) of the SQLite store that the
 * device factory provides. getProperty and getIntValue do not touch the table.
 */
package renvolia.mobile.app;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.IDevConfig;

public class ADDConfig implements IDevConfig
{
	ADDStore addStore;
	public ADDConfig()
	{
		// The factory must already be set on the framework's app when this is constructed.
		addStore = (ADDStore) Application.getTheApp().GetDeviceFactory().GetStore();
	}
	
	public String getProperty(String key)
	{
		return null;
	}
	
	public String getValue(int key)
	{
		String val = null;
		
		SQLiteDatabase sqlDB = null;
		Cursor c = null;
		try
		{
			sqlDB = addStore.getReadableDatabase();
	 		
			// The key is matched as text. A missing row gives an empty cursor, so the method
			// returns null.
			c= sqlDB.query("Config", new String[] {"Value"}, "Id = ?" , new String[] {Integer.toString(key)}, null, null, null);
	 	  	c.moveToFirst();

	 	  	if (c.getCount() <= 0) return val;
	 	  	
	 	  	int columnIndex = c.getColumnIndex("Value");
	 	  	if(columnIndex == -1)
	 	  		return val;

	 	  	val = c.getString(columnIndex);
		}
 	  	finally
 	  	{
 	  		// The cursor is closed on every path, including exceptions; the database is left open.
 	  		if(c != null)
	 			c.close();
 	  	}

		return val;
	}

	public void setValue(int key, String val)
	{
		SQLiteDatabase sqlDB = addStore.getWritableDatabase();

		ContentValues cv = new ContentValues();
		
		// replace inserts or overwrites, so if Id is unique, a second setValue for the same key
		// replaces the stored value.
		cv.put("Id", Integer.toString(key));
		cv.put("Value", val);

		sqlDB.replace("Config", null, cv);
	}

	public int getIntValue(int key)
	{
		// Only the device-type key has a value, a fixed constant; every other key gives 0.
		if(key == Constants.ConfigId.CONFIG_ID_DEVICETYPE)
			return Constants.Device.ADD;
		else
			return 0;
	}
}
