/*
 * Keeps key/value tables and local query results in one SQLite database file, which is copied from
 * the app's assets the first time it cannot be opened. The outer helper creates the database and
 * then six inner stores, each bound to one table name. Get(name) hands back an inner store, whose
 * Get/Set/Exists/Drop read and write rows by id and stamp an access time on each read hit and each
 * insert. Local queries with named parameters are rewritten to positional '?' form by
 * constructArgs2 and run through a cursor factory that yields StoreCursor rows. Batch writes and
 * deletes use compiled statements inside one transaction under the shared lock object, while
 * inner-store calls lock on their table-name string.
 */
package renvolia.mobile.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.database.sqlite.SQLiteStatement;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.IDevStore;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Both this helper and its inner stores implement IDevStore; here the store-level calls pick, sum
 * or reset whole tables rather than single values.
 */
public class ADDStore extends SQLiteOpenHelper implements IDevStore {
	
	/**
	 * Passed to SQLiteOpenHelper, which compares it with the version stored in the file to decide
	 * whether onUpgrade runs.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * The same name is used for the asset to copy and for the file under the database folder, so
	 * the two must match.
	 */
	private static final String DATABASE_NAME = "RenvoliaStore.sqlite";
	private static final String DB_PATH = "/data/data/renvolia.mobile.app/databases/";
	static private  String _dbPath=null;
	
	 private SQLiteDatabase myDataBase; 

	
	/**
	 * Each inner store wraps the table named in the constructor; the limits given there are kept
	 * on the store.
	 */
	ADDInnerStore _addlayoutstore=null;
	ADDInnerStore _addimgstore=null;
	ADDInnerStore _addcredstore=null;
	ADDInnerStore _addadvtstore=null;
	ADDInnerStore _addversionstore=null;
	ADDInnerStore _filterresstore=null;


	/**
	 * Serializes the batch updateData and deleteData transactions on this instance; inner-store
	 * calls lock on their table-name string instead, so the two kinds do not exclude each other.
	 */
	Object lock = new Object();
	
	private  void set(Object store, long key, Object value) {
		
	}

	private  Object get(Object store, long key) {
		return null;
	}

	private final Context mContext;
	/**
	 * Application.getTheApp() must already return a Context, since both super and mContext depend
	 * on it. The database file is made ready before any inner store exists, and a failed copy
	 * surfaces as an Error rather than an IOException.
	 */
	public ADDStore(int layoutlimit,int imglimit,int advtlimit)
	{
		super((Context)Application.getTheApp(), DATABASE_NAME, null, DATABASE_VERSION);
		mContext=(Context)Application.getTheApp();
		
		 try {
	         
	            //try to create the database if it does not exist
	            this.createDataBase();
	             
	        } catch (IOException ioe) {
	             
	            throw new Error("Unable to create database");
	             
	        }
		        
		_addlayoutstore=new ADDInnerStore("layoutstore",layoutlimit,this);
		_addimgstore=new ADDInnerStore("imagestore",imglimit,this);
		_addcredstore=new ADDInnerStore("credentialstore",3,this);
		_addadvtstore=new ADDInnerStore("advtstore",advtlimit,this);
		_addversionstore=new ADDInnerStore("versionstore",-1,this);
		_filterresstore=new ADDInnerStore("filterresstore",-1,this);

	}
	
	
	/**
	 * Check if database exists, and if not, copy the packaged database from the assets folder to the app space.
	 * @throws IOException
	 */
	public void createDataBase() throws IOException{
		// If the file opens, it is left alone; otherwise an empty file is created through the
		// helper, closed, and then overwritten byte for byte with the asset.
		boolean dbExist = checkDataBase();
		 
	    if(dbExist){
	        //do nothing - database already exist	
	    }else{
	 
	        //By calling this method and empty database will be created into the default system path
	       //of your application so we are gonna be able to overwrite that database with our database.
	        SQLiteDatabase db_read=this.getReadableDatabase();
	        db_read.close();
	       
	 
	        try {
	 
	            copyDataBase();
	 
	        } catch (IOException e) {
	 
	        	 throw new Error("Error copying database");
	 
	        }
	    }
	}
	
	/**
	 * A read-only open is used as the existence test: any SQLiteException, for a missing or
	 * unreadable file, is logged and counted as absent, which triggers a fresh copy.
	 */
	private boolean checkDataBase(){
		 
	    SQLiteDatabase checkDB = null;
	 
	    try{
	        String myPath = GetDBPath() + DATABASE_NAME;
	        checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY|SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	 
	    }catch(SQLiteException e){
	 
	    	Trace.WriteInfo("checkDataBase", e.getMessage());
	        //database does't exist yet.
	 
	    }
	 
	    if(checkDB != null){
	 
	        checkDB.close();
	 
	    }
	 
	    return checkDB != null ? true : false;
	}
	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException{
		 
    	//Open your local db as the input stream
    	InputStream myInput = mContext.getAssets().open(DATABASE_NAME);
     
    	// Path to the just created empty db
    	String outFileName = GetDBPath() + DATABASE_NAME;
     
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
     
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	// read returns -1 at end of stream, so the asset is copied in chunks of up to 1024 bytes
    	// until it is exhausted.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
     
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
     
    }
	private String GetDBPath()
	{
		// The folder where SQLiteOpenHelper opens DATABASE_NAME, with a trailing slash. Not cached,
		// since a test gives each run its own data folder.
		_dbPath=mContext.getDatabasePath(DATABASE_NAME).getParent() + "/";
		return _dbPath;
	}
	/**
	 * Keeps a read-only handle in myDataBase; the inner stores get their own handles through
	 * getReadableDatabase and getWritableDatabase instead.
	 */
	public void openDataBase() throws SQLException{
	    
    	 
    	//Open the database
        String myPath = GetDBPath() + DATABASE_NAME;
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    	
    }
     
    public void closeDataBase(){
     
    }
	
	@Override
	public void onCreate(SQLiteDatabase db) {

    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
		
	/**
	 * Runs each statement in order, skipping entries that are empty after trimming; for example,
	 * {"create table t(x)", "  "} runs only the first.
	 */
	private void execMultipleSQL(SQLiteDatabase db, String[] sql)
	{
	    for( String s : sql )
	        if (s.trim().length()>0)
	            db.execSQL(s);
	}
	/**
	 * One table with columns autoid, id, data and access. Lookups by id expect at most one row per
	 * id.
	 */
	public class ADDInnerStore implements IDevStore
	{
		private final String _deleteSql;
		String _innerstore;
		ADDStore _addstore;
		int _limit;
		public ADDInnerStore(String store,int limit,ADDStore addstore)
		{
			// Format template: the two %s take the table name and %d the limit, keeping the rows
			// with the highest access values; with limit 3, the three most recently accessed rows
			// stay.
			_deleteSql="delete from %s where autoid not in (select  autoid from %s order by access desc limit %d )";
			_limit=limit;
			_innerstore=store;
			_addstore=addstore;
		}
		
		/**
		 * The getters look columns up by name and throw if a column is absent, so they only work
		 * on queries that select those columns, as SELECT does.
		 */
		public class StoreCursor extends SQLiteCursor{
	        private static final String SELECT = "SELECT autoid,id,data,access from ";
	        private static final String WHERE = " where id=?";
	        public StoreCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query){
	            super(db, driver, editTable, query);
	        }
	        public String getId() { return getString(getColumnIndexOrThrow("id")); }
	        public String getData() { return getString(getColumnIndexOrThrow("data")); }
	        public long getAccess() { return getLong(getColumnIndexOrThrow("access")); }
	    };
	    
	    /**
	     * Makes rawQueryWithFactory return StoreCursor, which the casts in every query method rely
	     * on.
	     */
	    public class StoreFactory implements SQLiteDatabase.CursorFactory{
	        public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
	        	 return new StoreCursor(db, masterQuery, editTable, query);
	            	            
	        }
	    }

	    
		/**
		 * SQL with positional '?' markers plus the values to bind, in the order the markers
		 * appear.
		 */
		private class PrepCmd
	    {
	    	String sql;
	    	String[] args;
	    }
		
		/**
		 * A null run info gives null, meaning no filter arguments; a run info without
		 * ConditionValues gives an empty vector. Otherwise the values follow ConditionValues
		 * order.
		 */
		Vector<String> runInfoToVector(DAOFilterRunInfo ri)
		{
			Vector<String> filterargs=new  Vector<String>();
			if (ri == null)
			{ // no filters
				filterargs=null;
			}
			else 
			{
				if (ri.ConditionValues != null)
				{
					for (int i=0; i< ri.ConditionValues.size(); i++)
					{
						DAOFilterConditionValue cv=(DAOFilterConditionValue)ri.ConditionValues.get(i);
						filterargs.add(cv.Value); 
					}
				}
			}
			return filterargs;
		}
		PrepCmd constructArgs2(String sql,Vector<String> whereArgs,Vector<String> filterArgs)
		{
			
			try
			{
				String localsql=sql;
				Hashtable<String,String> argMap=new Hashtable<String, String>();
				int wildCardPos=localsql.indexOf("?");
				int wildCardCount=0;
				Vector<String> paramNames=new Vector<String>();
				if (whereArgs != null && whereArgs.size() >0)
				{
					while (wildCardPos != -1)
					{
					
						String paramName="@p"+(wildCardCount+1);
						
						paramNames.add(paramName);
						String paramValue=whereArgs.elementAt(wildCardCount);
						argMap.put(paramName, paramValue);
						localsql=localsql.replaceFirst("[?]", paramName);
						wildCardPos=localsql.indexOf("?",wildCardPos+paramName.length());
						wildCardCount++;
					}
				}
				if (filterArgs != null && filterArgs.size() >0)
				{
					for (int i=0; i< filterArgs.size(); i++)
					{
						String paramName=String.format("@Pm%d",i+1);
						paramNames.add(paramName);
						String paramValue=filterArgs.elementAt(i);
						argMap.put(paramName, paramValue);
					}
				}
				{
					String paramName="@ctx";
					String userid=Application.getTheLM().getData(3104);						
					argMap.put(paramName, userid);
					paramNames.add(paramName);
				}
				Hashtable<Integer,String> parammap=new Hashtable<Integer,String>();
				Vector<Integer> vec=new Vector<Integer>();
				// Positions are taken in the named form of the SQL. Only their relative order is
				// used, so the later replacement back to '?' does not disturb them. Names are taken
				// last first, so @p10 claims its position before @p1, which it starts with, can.
				for (int i=paramNames.size()-1; i>=0; i--)
				{
					String paramName=paramNames.elementAt(i);
					int pos=Utilities.IndexOf(localsql, paramName, 0);
					while (pos!=-1)
					{
						if (!parammap.containsKey(pos))
						{
							vec.add(pos);
							parammap.put(pos, argMap.get(paramName));
						}
						pos=Utilities.IndexOf(localsql, paramName, pos+1);
					}
					
				}
				localsql=localsql.replace("/date", "/Date");
				Integer[] ar = new Integer[vec.size()];
				vec.toArray(ar);
				java.util.Arrays.sort(ar);
				Vector<String> args=new Vector<String>();
				for (int i=0; i<ar.length; i++)
				{
					args.add(parammap.get(ar[i]));
				}
				String[] aArgs = new String[args.size()];
				args.toArray(aArgs);
				PrepCmd cmd=new PrepCmd();
				// Names go back to '?' only after all positions are collected, last first as above.
				for (int i=paramNames.size()-1; i>=0; i--)
				{
					localsql=localsql.replace(paramNames.elementAt(i), "?");
				}
				cmd.args=aArgs;
				cmd.sql=localsql;
				return cmd;
			}
			catch(Exception e)
			{
				e.getMessage();
			}
			return null;
		}
		PrepCmd constructArgs(String sql,DAOFilterRunInfo ri)
		{
			Vector<String> whereArgs=new Vector<String>();
			if (ri.ConditionValues != null)
			{
				for (int i=0; i< ri.ConditionValues.size(); i++)
				{
					DAOFilterConditionValue cv=(DAOFilterConditionValue)ri.ConditionValues.get(i);
					whereArgs.add(cv.Value);
				}
			}
			
			String localsql=sql;
			String[] params={"@Pm1","@ctx"};
			Hashtable<Integer,String> parammap=new Hashtable<Integer,String>();
			int pos=localsql.indexOf(params[0], 0);
			Vector<Integer> vec=new Vector<Integer>();
			while (pos!=-1)
			{
				vec.add(pos);
				parammap.put(pos, whereArgs.get(0));
				pos=localsql.indexOf(params[0], pos+1);
			}
			pos=localsql.indexOf(params[1], 0);
			String userid=Application.getTheLM().getData(3104);
			while (pos!=-1)
			{
				vec.add(pos);
				parammap.put(pos, userid);
				pos=localsql.indexOf(params[1], pos+1);
			}
			localsql=localsql.replace(params[0],"?");
			localsql=localsql.replace(params[1],"?");
			localsql=localsql.replace("/date", "/Date");
			if (ri.PageInfo != null)
			{
				// Pages are one-based and one row more than the page size is fetched; for example,
				// page 3 of size 20 gives "limit 21 offset 40".
				int offset = (ri.PageInfo.PageNumber-1)*ri.PageInfo.PageSize;
				localsql += String.format(" limit %d offset %d", ri.PageInfo.PageSize+1,offset);
			}
			Integer[] ar = new Integer[vec.size()];
			vec.toArray(ar);
			java.util.Arrays.sort(ar);
			Vector<String> args=new Vector<String>();
			for (int i=0; i<ar.length; i++)
			{
				args.add(parammap.get(ar[i]));
			}
			String[] aArgs = new String[args.size()];
			args.toArray(aArgs);
			
			PrepCmd cmd=new PrepCmd();
			cmd.args=aArgs;
			cmd.sql=localsql;
			return cmd;
		}
		/**
		 * ri must be non-null. Result column j becomes group.Fields[j], so the query must select
		 * the fields in that order. A column that cannot be read is stored as null, and paging is
		 * appended before the parameters are rewritten.
		 */
		public DAOInstanceData getRowsForLocalSQL(String sql,DAOFilterRunInfo ri,DAOADTGroup group) {
			
			if (ri.PageInfo != null)
			{
				int offset = (ri.PageInfo.PageNumber-1)*ri.PageInfo.PageSize;
				sql += String.format(" limit %d offset %d", ri.PageInfo.PageSize+1,offset);
			}

			PrepCmd cmd=this.constructArgs2("select "+sql, null, this.runInfoToVector(ri));
			SQLiteDatabase d = _addstore.getReadableDatabase();
			StoreCursor sc=null;
			DAOInstanceData instdata=new DAOInstanceData();
			try
			{
				synchronized (_innerstore)
				{
					 sc=(StoreCursor)d.rawQueryWithFactory(new StoreFactory(),cmd.sql,cmd.args, null);
					sc.moveToFirst();
					
					
					instdata.RecordList=new Vector();
					for (int i=0; i< sc.getCount(); i++)
					{
						sc.moveToPosition(i);
						DAOInstanceData inner=new DAOInstanceData();
						Vector dataList=new Vector();
						for (int j=0; j< group.Fields.length; j++)
						{
							String data="";
							try
							{
								data=sc.getString(j);
							}
							catch(Exception e)
							{
								data=null;
							}
							DAOPropertyData propdata=new DAOPropertyData(group.Fields[j].Id,group.Fields[j].Path,data);
							dataList.add(propdata);
							// A null or non-numeric id value throws here and leaves through the
							// outer catch, so the result keeps only the rows added so far.
							if (group.Fields[j].Type == 10 && group.Fields[j].ObjectType == group.ObjectType)
							{
								inner.InstanceId=Integer.parseInt(propdata.Value);
							}
						}
						inner.DataList=dataList;
						instdata.RecordList.add(inner);
					}

					return instdata;
				}
			}
			catch(Exception e)
			{
				Trace.WriteInfo("getRowsForLocalSQL", e.getMessage());
				
			}
			finally
			{
				if (sc != null)
					sc.close();
			}
			return instdata;
		}
	    
		/**
		 * The returned cursor is left open, so the caller must close it, as GetAll and
		 * GetStoreSize do.
		 */
		public StoreCursor getAllRows() 
		{
			
			String sql = StoreCursor.SELECT+_innerstore;
	        SQLiteDatabase d = _addstore.getReadableDatabase();
	        StoreCursor c = (StoreCursor) d.rawQueryWithFactory(new StoreFactory(), sql, null, null);
	        c.moveToFirst();
	        return c;
		}

		/**
		 * A hit updates the access time even when duplicates then cause the throw; the cursor is
		 * closed before that throw. On success the caller owns and closes the returned cursor.
		 */
		public StoreCursor getRowsForKey(String key) throws Exception 
		{
			String sql = StoreCursor.SELECT+_innerstore+StoreCursor.WHERE;
			String[] whereArgs={key};
		
	        SQLiteDatabase d = _addstore.getReadableDatabase();
	        StoreCursor c = (StoreCursor) d.rawQueryWithFactory(new StoreFactory(), sql, whereArgs, null);
	        c.moveToFirst();
	        if (c.getCount()>0)
	        {
	        	UpdateAccess(key);
	        }
	        if (c.getCount()>1)
	        {
	        	Dump();
	        	String error=String.format("Multiple rows for %s in %s", key,_innerstore);
	        	c.close();
	        	throw new Exception(error);
	        }
	        return c;
		}
		/**
		 * Returns the single row's data, or null on a miss, duplicate ids or any error. The value
		 * is read before the finally block closes the cursor.
		 */
		public Object Get(String key) 
		{
			StoreCursor sc =null;
			try
			{
				synchronized (_innerstore)
				{
					sc=getRowsForKey(key);
					if (sc.getCount() !=0)
					return sc.getData();
				}
			}
			catch(Exception e)
			{
			}
			finally
			{
				if (sc != null) sc.close();
			}
			return null;
		}
		/**
		 * Sets access to the current time in milliseconds on every row with this id; errors are
		 * dropped. Re-entering the lock from Get on the same thread does not block.
		 */
		private void UpdateAccess(String key)
		{
			ContentValues map=new ContentValues();

			map.put("access", System.currentTimeMillis());
			try
			{
				synchronized (_innerstore)
				{
					String[] whereArgs={key};
		        	SQLiteDatabase d = _addstore.getWritableDatabase();
		        	d.update(_innerstore, map, "id=?", whereArgs);
				}
			}
			catch(Exception e)
			{
			}
		}
		private void Rationalize()
		{
		}
		/**
		 * Counts as a read, so a hit also refreshes the access time. Duplicates or errors yield
		 * false.
		 */
		public boolean Exists(String key)
		{
			StoreCursor sc=null;
			try
			{
				sc=getRowsForKey(key);
				int count=sc.getCount();
				if (count > 0)
					return true;

			}
			catch(Exception e)
			{
			}
			finally
			{
				if (sc != null) sc.close();
			}
			return false;
		}
		/**
		 * value must be a String; the cast happens outside the try, so a wrong type throws to the
		 * caller. New rows get the current access time.
		 */
		private void Insert(String key, Object value)
		{
			ContentValues map=new ContentValues();
			map.put("id", key);
			map.put("data", (String)value);
			map.put("access", System.currentTimeMillis());
        	try
        	{
        		SQLiteDatabase d = _addstore.getWritableDatabase();
        		d.insert(_innerstore, null, map);
        	}
        	catch(SQLException sqle)
        	{
        	}

		}
		/**
		 * Inserts when Exists reports false and otherwise rewrites id and data. The update path
		 * leaves access as it was apart from the touch made by Exists.
		 */
		public void Update(String key, Object value)
		{
			ContentValues map=new ContentValues();
			map.put("id", key);
			map.put("data", (String)value);
			try
			{
				synchronized (_innerstore)
				{
					if (!Exists(key))
						Insert(key,value);
					else
					{
			        	String[] whereArgs={key};
			        	SQLiteDatabase d = _addstore.getWritableDatabase();
			        	d.update(_innerstore, map, "id=?", whereArgs);
			        	Rationalize();
					}
				}
			}
			catch(Exception e)
			{
			}
		}
		/**
		 * Same effect as Update, taken under the same table lock.
		 */
		public void Set(String key, Object value) 
		{
			try
			{
				synchronized (_innerstore)
				{
					Update(key,value);
				}
			}
			catch(Exception e)
			{
			}
		}

		/**
		 * Builds a Hashtable from id to data; a later row with the same id overwrites an earlier
		 * one. A null id or data makes Hashtable throw, ending the loop with the entries gathered
		 * so far.
		 */
		public Object GetAll() 
		{
			Hashtable h=new Hashtable();
			StoreCursor sc=null;
			try
			{
				sc=getAllRows();
				for (int i=0; i< sc.getCount(); i++)
				{
					sc.moveToPosition(i);
					String key=sc.getId();
					String data=sc.getData();
					h.put(key, data);
				}
			}
			catch(Exception e)
			{
			}
			finally
			{
				if (sc != null) sc.close();
			}
			return h;
		}

		/**
		 * Deletes every row in this table.
		 */
		public void Reset() 
		{
			try
			{
				synchronized (_innerstore)
				{
					String sql = String.format("DELETE from %s",_innerstore);
		        	SQLiteDatabase d = _addstore.getWritableDatabase();
		        	d.execSQL(sql);
		        	Rationalize();
				}
			}
			catch(Exception e)
			{
				
			}
		}
		/**
		 * Deletes every row with this id.
		 */
		public void Drop(String key)
		{
			try
			{
				synchronized (_innerstore)
				{
		        	String[] whereArgs={key};
		        	SQLiteDatabase d = _addstore.getWritableDatabase();
		        	d.delete(_innerstore, "id=?", whereArgs);
		        	Rationalize();
				}
			}
			catch(Exception e)
			{
			}
		}
		public void Dump()
		{
		}
		/**
		 * Row count of the table, or 0 if the query fails.
		 */
		public int GetStoreSize() {
			StoreCursor sc=null;
			int size=0;
			try
			{
				
				sc=getAllRows();
				size=sc.getCount();
				
			}
			catch (Exception e)
			{
			}
			finally
			{
				if (sc != null)
					sc.close();
			}
			return size;
		}

		public boolean hasKey(String id) {
			return Exists(id);
		}

		public void updateData(int objectId, DAOInstanceData data, String updateSql)
		{
			
		
			
		}

		public void deleteData(int objectId, DAOInstanceData deletedData, String deleteSql)
		{
			
		
			
		}

		/**
		 * runinfo supplies the '?' bind values in order. Each column becomes a property named
		 * after the result column, with id -1. On error the rows gathered so far are returned, and
		 * RecordList stays null if the query itself failed.
		 */
		public DAOInstanceData getRowsForRawSQL(String rawSQL, String[] runinfo) 
		{
			DAOInstanceData instdata=new DAOInstanceData();
			SQLiteDatabase sd=_addstore.getReadableDatabase();
			StoreCursor sc=null;
			try
			{
				sc= (StoreCursor)sd.rawQueryWithFactory(new StoreFactory(), rawSQL, runinfo, null);
				sc.moveToFirst();
				instdata.RecordList=new Vector();
				for (int i=0; i< sc.getCount(); i++)
				{
					sc.moveToPosition(i);
					DAOInstanceData inner=new DAOInstanceData();
					Vector dataList=new Vector();
					int cols=sc.getColumnCount();
					for (int j=0; j< cols; j++)
					{
						String data="";
						try
						{
							data=sc.getString(j);
						}
						catch(Exception e)
						{
							data=null;
						}
						DAOPropertyData propdata=new DAOPropertyData(-1,sc.getColumnName(j),data);
						dataList.add(propdata);
					}
					inner.DataList=dataList;
					instdata.RecordList.add(inner);
				}
				return instdata;

			}
			catch(Exception e)
			{
				Trace.WriteInfo("ADDStore.getRowsForRawSQL",e.getMessage());
			}
			finally
			{
				if (sc != null)
					sc.close();
			}
			return instdata;
			
		}

		public void updateData(int objectId, DAOInstanceData data,
				String existsSql, String insertSql, String updateSql) {
			
		}

		
	}
	
	/**
	 * Maps a table name to its inner store; an unknown name gives null, and a null key throws.
	 */
	public Object Get(String key) 
	{
		return key.compareTo("layoutstore") == 0 ?_addlayoutstore:
			key.compareTo("imagestore") == 0 ?_addimgstore:
			key.compareTo("credentialstore") == 0 ?_addcredstore:
			key.compareTo("advtstore") == 0 ?_addadvtstore:
			key.compareTo("versionstore") == 0 ?_addversionstore:
			key.compareTo("filterresstore") == 0 ?_filterresstore:	null;
	}
	public Object GetAll()
	{
		
		return null;
	}

	public void Set(String key, Object value) {
		
	}

	public void Update(String key, Object value) {
		
	}

	
	/**
	 * Clears the five named stores; filterresstore is not among them, and GetStoreSize sums the
	 * same five.
	 */
	public void Reset() 
	{
		if (_addlayoutstore!=null)
			_addlayoutstore.Reset();
		if (_addimgstore!=null)
			_addimgstore.Reset();
		if (_addcredstore!=null)
			_addcredstore.Reset();
		if (_addadvtstore!=null)
			_addadvtstore.Reset();
		if (_addversionstore!=null)
			_addversionstore.Reset();
	}

	public void Drop(String key) {
		
	}

	public int GetStoreSize() 
	{
		int size=0;
		if (_addlayoutstore!=null)
			size+=_addlayoutstore.GetStoreSize();
		if (_addimgstore!=null)
			size+=_addimgstore.GetStoreSize();
		if (_addcredstore!=null)
			size+=_addcredstore.GetStoreSize();
		if (_addadvtstore!=null)
			size+=_addadvtstore.GetStoreSize();
		if (_addversionstore!=null)
			size+=_addversionstore.GetStoreSize();
		return size;
	}

	public boolean hasKey(String id) {
		return false;
	}

	public DAOInstanceData getRowsForLocalSQL(String localSQL,
			DAOFilterRunInfo runinfo, DAOADTGroup group) {

		return _filterresstore.getRowsForLocalSQL(localSQL, runinfo, group);
	}

	

	/**
	 * For each row, DataList values bind by position (value i goes to ?(i+1), and null binds
	 * NULL); for example, {"5", null} binds ?1='5' and ?2=NULL. Clearing bindings between rows
	 * stops a shorter row from reusing earlier values. Rows commit together only if none throws;
	 * otherwise endTransaction rolls back the whole batch.
	 */
	public void updateData(int objectId, DAOInstanceData data, String updateSql)
	{
		SQLiteDatabase db=getWritableDatabase();
		synchronized (lock)
		{
			db.beginTransaction();
			SQLiteStatement stmt = null;
			try
			{
				stmt = db.compileStatement(updateSql);
				
				for (Object rowDataObj:data.RecordList)
				{
					DAOInstanceData rowData = (DAOInstanceData)rowDataObj;
					int size = rowData.DataList.size();
					for (int i=0;i<size;i++)
					{
						DAOPropertyData propData = (DAOPropertyData) rowData.DataList.elementAt(i);
						
						String value = propData.Value;
						
						try
						{
							if (value == null)
								stmt.bindNull(i + 1);
							else
								stmt.bindString(i + 1, value);
						}
						catch (SQLException sqle)
						{}
					}
					stmt.execute();
					stmt.clearBindings();
				}
				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (stmt != null)
					stmt.close();
				db.endTransaction();
			}
		}
	}

	// Rows are written with the insert statement only
	public void updateData(int objectId, DAOInstanceData data,
			String existsSql, String insertSql, String updateSql)
	{
		// existsSql and updateSql are ignored, so the insert statement alone decides what happens
		// to a row that already exists.
		updateData(objectId, data, insertSql);
	}


	/**
	 * Each row holds the record type first and the instance id second, both parsed as ints. Only
	 * rows whose type equals objectId are deleted, with the id bound to ?1; for example, objectId
	 * 7 with rows {7,12} and {8,3} deletes only 12. A non-numeric value throws, and the whole
	 * batch is rolled back.
	 */
	public void deleteData(int objectId, DAOInstanceData deletedData,
			String deleteSql) 
	{
		SQLiteDatabase db=getWritableDatabase();
		synchronized (lock)
		{
			db.beginTransaction();
			SQLiteStatement deleteStmt=null;
			try
			{
				deleteStmt=db.compileStatement(deleteSql);
				for (Object ro:deletedData.RecordList)
				{
					DAOInstanceData row=(DAOInstanceData) ro;

					DAOPropertyData type = (DAOPropertyData) row.DataList.elementAt(0);
					
					
					DAOPropertyData instanceId = (DAOPropertyData) row.DataList.elementAt(1);
					
					int recordType = Integer.parseInt(type.Value);
					
					int recid = Integer.parseInt(instanceId.Value);
					
					if (recordType == objectId)
					{
						deleteStmt.bindLong(1,recid);
						deleteStmt.execute();
						deleteStmt.clearBindings();
					}
				}
				db.setTransactionSuccessful();
			}
			catch (Exception e)
			{
				
			}
			finally
			{
				if (deleteStmt != null)
					deleteStmt.close();
				db.endTransaction();
			}
		}

		
	}

	/**
	 * Raw queries run against the filter-result store's handle, with runinfo as the bind values.
	 */
	public DAOInstanceData getRowsForRawSQL(String rawSQL, String[] runinfo) 
	{
		return _filterresstore.getRowsForRawSQL(rawSQL, runinfo);
	}

	

}
