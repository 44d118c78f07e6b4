/*
 * Keeps the device's local copies of server data current by sending each object type's last stored
 * timestamp to the server and applying the changed and deleted rows it returns. Every request goes
 * through CommMgr.execute with this object as the INotify, and Notify routes each reply by the
 * cookie's method name. At start-up, getObjectsToDrop refreshes cached layouts and leads to
 * Application.init2. A sync runs syncCheck, then syncData for each type, with processDataSync
 * counting the replies down. syncInProgress, syncCounter and the delegate fields are shared by
 * callers and reply handlers and are changed under the static lock.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.serialization.DAOADTLayout;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.IDevContainer;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is responsible for managing versions of the object store
 * 
 */
public class VersionMgr implements INotify 
{
	/**
	 * SQL keyed by object id as a decimal string. The update and delete maps are filled only for
	 * the ADD device type, so on other devices processDataSync writes no rows but still advances
	 * the stored timestamp.
	 */
	private Hashtable mapUpdateSql, mapUpdateSql1, mapDeleteSql, mapExistsSql;
	/**
	 * Static, so every VersionMgr instance shares one monitor. Java monitors are reentrant, which
	 * lets syncDataOnAction and the failure path of syncData take it again while already holding
	 * it.
	 */
	private static Object lock = new Object();
	private boolean syncInProgress;
	/**
	 * Number of replies still outstanding in the current sync. It is set before any request is
	 * sent and decremented once per reply or failed send.
	 */
	private int syncCounter;
	
    /**
     * Set through syncDataOnAction only when no sync is running, and notified and cleared when an
     * action-4 sync finishes.
     */
    private INotify syncDelegate = null;
	private Cookie syncCookie = null;
	
	/**
	 * Set when the server reports changed types, and cleared when a sync with an action other than
	 * 4 completes.
	 */
	private boolean syncRequired = false;
	
	/**
	 * getSyncInfo(Integer[]) appends a quoted IN list to this query and relies on the column order
	 * autoid, id, data, access when it reads columns 1 and 2.
	 */
	private static String VERSIONSELECT = "SELECT autoid,id,data,access from versionstore where id in ";
	
	/**
	 * The default object types synced by syncCheck and syncData(int); getSyncInfo(Integer[]) also
	 * fills its timestamp array in this order.
	 */
	private static Integer[] syncObjectIds = 
	{
			new Integer(Constants.ObjectIds.OBJID_INSIGHTPROVIDER),	// InsightProvider
	        new Integer(Constants.ObjectIds.OBJID_WEBCAMSERVER),	// WebcamServer
	        new Integer(Constants.ObjectIds.OBJID_CAMERA),	// Camera
	        new Integer(Constants.ObjectIds.OBJID_PROVIDERRATE),	// ProviderRate
	        new Integer(Constants.ObjectIds.OBJID_SUBSCRIBER)	// Subscriber
	};
	
	public boolean syncRequired()
	{
		return syncRequired;
	}
	public VersionMgr()
	{
		this.mapUpdateSql = new Hashtable(); //SQL update commands
		this.mapUpdateSql1 = new Hashtable(); //SQL update commands
		this.mapDeleteSql = new Hashtable(); //SQL delete commands
		mapExistsSql = new Hashtable(); //SQL check exists command
		
	    mapExistsSql.put( Integer.toString( Constants.ObjectIds.OBJID_INSIGHTPROVIDER ), "SELECT COUNT(1) FROM  InsightProvider Where Id = ?" );
	    mapExistsSql.put( Integer.toString( Constants.ObjectIds.OBJID_WEBCAMSERVER ), "SELECT COUNT(1) FROM  WebcamServer Where Id = ?" );
	    mapExistsSql.put( Integer.toString( Constants.ObjectIds.OBJID_CAMERA ), "SELECT COUNT(1) FROM  Camera Where Id = ?" );
	    mapExistsSql.put( Integer.toString( Constants.ObjectIds.OBJID_PROVIDERRATE ), "SELECT COUNT(1) FROM  ProviderRate Where Id = ?" );
	    mapExistsSql.put( Integer.toString( Constants.ObjectIds.OBJID_SUBSCRIBER ), "SELECT COUNT(1) FROM  Subscriber Where Id = ?" );
	        
		// The device type is read from config for each test. For BB, and for any type other than
		// ADD, only the exists queries are set.
		if (Application.getTheConfigMgr().getIntValue( Constants.ConfigId.CONFIG_ID_DEVICETYPE ) == Constants.Device.BB) 
        {
        	//Do Nothing   	
        } 
		else if ( Application.getTheConfigMgr().getIntValue( Constants.ConfigId.CONFIG_ID_DEVICETYPE ) == Constants.Device.ADD )
		{
	        mapUpdateSql.put( Integer.toString( Constants.ObjectIds.OBJID_INSIGHTPROVIDER ), "INSERT OR REPLACE INTO InsightProvider (Id, Name, Address, City, ZipCode, Phone, State, TZOffset, ProductFamily, Active) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)" );
	        mapUpdateSql.put( Integer.toString( Constants.ObjectIds.OBJID_WEBCAMSERVER ), "INSERT OR REPLACE INTO WebcamServer (Id, Name, URL, Provider) VALUES (?, ?, ?, ?)" );
	        mapUpdateSql.put( Integer.toString( Constants.ObjectIds.OBJID_CAMERA ), "INSERT OR REPLACE INTO Camera (Id, Name, PasswordLength, ImageName, WebServer) VALUES (?, ?, ?, ?, ?)" );
	        mapUpdateSql.put( Integer.toString( Constants.ObjectIds.OBJID_PROVIDERRATE ), "INSERT OR REPLACE INTO ProviderRate (Id, Duration, Price, ProductFamily, AppleProductId, Name, Desc) VALUES (?, ?, ?, ?, ?, ?, ?)" );
	        mapUpdateSql.put( Integer.toString( Constants.ObjectIds.OBJID_SUBSCRIBER ), "INSERT OR REPLACE INTO Subscriber (Id, BillEndDate, LastBillDate, DefaultProvider, TnC) VALUES (?, ?, ?, ?, ?)" );
	
	        mapDeleteSql.put( Integer.toString( Constants.ObjectIds.OBJID_INSIGHTPROVIDER ), "DELETE FROM InsightProvider WHERE Id = ?" );
	        mapDeleteSql.put( Integer.toString( Constants.ObjectIds.OBJID_WEBCAMSERVER ), "DELETE FROM WebcamServer WHERE Id = ?" );
	        mapDeleteSql.put( Integer.toString( Constants.ObjectIds.OBJID_CAMERA ), "DELETE FROM Camera WHERE Id = ?" );
	        mapDeleteSql.put( Integer.toString( Constants.ObjectIds.OBJID_PROVIDERRATE ), "DELETE FROM ProviderRate WHERE Id = ?" );
	        mapDeleteSql.put( Integer.toString( Constants.ObjectIds.OBJID_SUBSCRIBER ), "DELETE FROM Subscriber WHERE Id = ?" );
	        // Both fields now refer to the same table, so the two update statements passed to the
	        // store are the same string.
	        mapUpdateSql1 = mapUpdateSql;
		}
	
		syncInProgress = false;
		syncCounter = 0;
	}

	
	/**
	 * Outer instance that UpdateVersionManager needs to create VersionInfo objects, an inner class
	 * of VersionStore.
	 */
	StoreMgr.VersionStore sMgr = new StoreMgr.VersionStore();	
	
	/**
	 * Sends the device's IMEI id to the server; the reply reaches processRegisterDevice through
	 * Notify. A failure to send is dropped without a retry.
	 */
	public void registerDevice()
	{
		String deviceId = Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
		Cookie cookie = new Cookie( WebMethod.CU_REGISTER_DOGGY_DEVICE );
		try
		{
			CommMgr.execute( false, cookie, WebMethod.CU_REGISTER_DOGGY_DEVICE, this, new Object[]{deviceId});
		}
		catch( Exception e )
		{			
		}
	}
	
	/**
	 * Reports each stored layout's type, instance id and modified date as one record, so the
	 * server can return newer layouts; the reply goes to dropFromCache. With no stored layouts, no
	 * request is sent and start-up resumes at once.
	 */
	public void getObjectsToDrop()
	{
		try
		{
			Cookie cookie = new Cookie(WebMethod.CU_GET_MOBJECTS);
			Vector vLists = StoreMgr.VersionStore.GetVersionInfoTable(Constants.ObjectIds.LAYOUT);
			if(vLists.size() == 0)
			{
				Application.init2();
			}
			else
			{
				Vector dataVector = new Vector();
				DAOInstanceData idata = new DAOInstanceData();
				idata.RecordList = new Vector();
				int size = vLists.size();
				for (int i=0; i<size; i++)
				{
					StoreMgr.VersionStore.VersionInfo vInfo = (StoreMgr.VersionStore.VersionInfo)vLists.elementAt(i);
					Vector datalist = new Vector();
					DAOPropertyData propData1 = new DAOPropertyData(Constants.Property.PROPID_OBJECTID, null, Integer.toString(vInfo._objectType));
					DAOPropertyData propData2 = new DAOPropertyData(Constants.Property.PROPID_INSTANCEID, null, Integer.toString(vInfo._id));
					DAOPropertyData propData3 = new DAOPropertyData(Constants.Property.PROPID_MODIFIEDAT, null, vInfo._date);
					datalist.addElement(propData1);
					datalist.addElement(propData2);
					datalist.addElement(propData3);
					DAOInstanceData rldata = new DAOInstanceData();
					rldata.DataList = datalist;
					rldata.RecordList = null;
					idata.RecordList.addElement(rldata);
				}
				CommMgr.execute(false, cookie, WebMethod.CU_GET_MOBJECTS, this, new Object[]{idata});
			}				
		}
		catch (Exception ex)
		{			
			// no reply will come, so start-up resumes here
			Application.init2();
		}
	}
	
	/**
	 * Routes each reply by the cookie's method name; replies for any other method are ignored.
	 */
	public void Notify(ExecutionContext ectx, Response response)
	{
		Cookie ck = (Cookie)ectx.getCookie();
		String method = ck.getMethod();
		if(method.equals(WebMethod.CU_GET_MOBJECTS))
			dropFromCache(response);
		else if(method.equals(WebMethod.CU_GET_MOBJECTS_TS)) {
			// The sync action travels in the cookie id as a string, set in syncData(int,
			// int).
			int dsAction = Integer.parseInt(ck.getId());
	        processDataSync(dsAction, response);
		}
		else if(method.equals(WebMethod.CU_GET_MODIFIED_OBJECTS_INFO)) {
			processSyncCheck(response);
		}
		else if(method.equals(WebMethod.CU_REGISTER_DOGGY_DEVICE)) {
			
			processRegisterDevice(response);
		}
	}
	
	/**
	 * Stores and announces the user id only when it is positive and the response has no error or
	 * an error code of 0; otherwise the reply is dropped.
	 */
	void processRegisterDevice(Response resp)
	{
		ErrorObject error = resp.getError();
		Integer userId = (Integer)resp.getRetObject();
		if( null != userId && userId > 0 && ( null==error || 0==error._ErrorCode ))
		{
			// update app's user id
			Application.setUserId( userId );
			// persist user id
			Application.getTheLM().setData( Constants.Property.PROP_USERID, Integer.toString( userId ) );
			// notify user of successful registration
			Application.didRegister();
		}
	}
	
	public void getModifiedObjects()
	{
		getObjectsToDrop();
	}
	
	/**
	 * The record is stored under the LAYOUT constant, "_" and the instance id, so instance 42
	 * gives the LAYOUT value followed by "_42". ObjectId goes only into the VersionInfo.
	 */
	public void UpdateVersionManager(int ObjectId, int ObjectInstanceId, String modifiedAt)
	{
		StoreMgr.VersionStore.VersionInfo vInfo = sMgr.new VersionInfo(ObjectId, ObjectInstanceId, modifiedAt);
		StoreMgr.VersionStore.Persist(Integer.toString(Constants.ObjectIds.LAYOUT).concat("_").concat(new Integer(ObjectInstanceId).toString()), vInfo);
	}
	
	/**
	 * Saves each returned layout's raw web response under its layout id, then records its modified
	 * date, so the next getObjectsToDrop sends the new date. Any exception, including one from a
	 * null error object, abandons the rest of the list, and the finally block resumes start-up in
	 * every case.
	 */
	public void dropFromCache(Response resp) 
	{
		ErrorObject err = resp.getError();
		ObjectTypes objectTypes = new ObjectTypes();
		try {
			if (err.getErrorCode() == 0)
			{
				DAOADTLayout[] daoLayoutLsts = (DAOADTLayout[])resp.getRetObject();
				for (int i = 0; daoLayoutLsts != null && i < daoLayoutLsts.length; i++)
				{
					DAOADTLayout daoLayoutLst = daoLayoutLsts[i];
					StoreMgr.LayoutStore.Persist(daoLayoutLst.Layout.Id, daoLayoutLst.webResponse);
					
					//update version manager store
					UpdateVersionManager(Constants.ObjectIds.LAYOUT, daoLayoutLst.Layout.Id, daoLayoutLst.Layout.modifiedAt);
				}
			}
		}
		catch(Exception ex) {}
		
		finally {
			Application.init2();
		}
			
	}
	
	public static void removeObjectsAndResumeInit(ObjectTypes objectTypes)
	{
		Application.init2();
	}
	
	/**
	 * Asks the user before a full sync. Any answer other than CANCEL starts syncData(3) for all
	 * default types.
	 */
	public void syncDataUser() {
		final IDevContainer container = Application.getTheLM().getActiveLayout().getContainer();
		IDevConfirmation  confirmation = Application.getTheApp().GetDeviceFactory().GetConfirmation();
		confirmation.show("You have chosen to synchronize your device with the latest information on the server. This may take several moments, do you want to continue?", 
				Constants.ConfirmationMode.OKCANCEL, 
				new ICallBack() {
					public void Call( CallContext ctx, Object retVal )
					{
						Integer res = (Integer) retVal;
						container.endDialog(Constants.Dialog.OKCANCEL);
						if (Constants.ConfirmationResponse.CANCEL != res.intValue())
						{
							// data sync for all object types
							syncData(3);
                            Application.getTheLM().getActiveLayout().getContainer().showSync(false);
						}
					}
				},
				container);
	}
	
	/**
	 * Sends the default types with their stored timestamps so the server can say which ones
	 * changed. If the send fails, processSyncCheck(null) handles it as nothing changed.
	 */
	public void syncCheck() {
		String [] ts = getSyncInfo(VersionMgr.syncObjectIds);
		Cookie cookie = new Cookie(WebMethod.CU_GET_MODIFIED_OBJECTS_INFO);
		try
		{
			//Make a web call to get the last modified dates
			CommMgr.execute(false, cookie, WebMethod.CU_GET_MODIFIED_OBJECTS_INFO, this, new Object[]{VersionMgr.syncObjectIds, ts});
		}
		catch(Exception ex)
		{
			VersionMgr.this.processSyncCheck(null);
		}
	}
	
	/**
	 * A null or empty id list means there is nothing to fetch, so the sync is reported done and
	 * the sync control is shown again. Otherwise the returned types are synced with action 2
	 * through Application's Enqueue. On an exception, the control is shown again without calling
	 * didSyncData.
	 */
	private void processSyncCheck(Response response) {
		Integer[] syncObjectIds = null;
		try {
			if (response != null) {
				syncObjectIds = (Integer [])response.getRetObject();
			}
			if(syncObjectIds == null || syncObjectIds.length == 0) {
				Application.didSyncData();
				if (Application.getTheLM().getActiveLayout() != null) {
					Application.getTheLM().getActiveLayout().getContainer().showSync(true);
				}
			}
			else {
				//Set the flag to indicate that a sync is required
				syncRequired = true;

				final Integer[] objectIds = syncObjectIds;
				Runnable r = new Runnable() {
					public void run() {
						VersionMgr.this.syncData(objectIds, 2);
						if (Application.getTheLM().getActiveLayout() != null) {
							Application.getTheLM().getActiveLayout().getContainer().showSync(false);
						}
					}
				};
				Application.getTheApp().Enqueue(r);	
			}
		} catch (Exception e) {
			if (Application.getTheLM().getActiveLayout() != null) {
				Application.getTheLM().getActiveLayout().getContainer().showSync(true);
			}
		}
	}
	
	/**
	 * Syncs every default type with the given action.
	 */
	public void syncData(int dsAction) {
		Trace.WriteInfo("VM", "syncData - entering");
		syncData(syncObjectIds, dsAction);
	}
	
	public void syncDataOnAction(Integer []objectIds, INotify delegate, Cookie cookie) {
		// Action 4 makes completion notify this delegate with the cookie instead of calling
		// didSyncData.
		// A call made while a sync runs is ignored and keeps the running sync's delegate.
		synchronized(lock)
		{
			if (!syncInProgress)
			{
				syncDelegate = delegate;
				syncCookie = cookie;
			}
			//Action sync: the delegate is notified with the cookie once the sync completes
			syncData(objectIds, 4);
		}
	}
	
	/**
	 * The whole body runs under the lock, so a call made while a sync is in progress does nothing.
	 * When the device is offline, a message is shown and syncInProgress stays false, so a later
	 * call can still start the sync.
	 */
	public void syncData(Integer []objectIds, int dsAction)
	{
		synchronized(lock)
		{
			if (!syncInProgress)
			{
				//The network may not be ready. Check for this and prompt the user.
				boolean networkReady = Application.getTheApp().isConnected();
				if(!networkReady)
				{
					final IDevContainer container = Application.getTheLM().getActiveLayout().getContainer();
					IDevConfirmation  confirmation = Application.getTheApp().GetDeviceFactory().GetConfirmation();
					confirmation.show( "Unable to connect to the server. Please try again when there is network coverage", 
							Constants.ConfirmationMode.OK, 
							new ICallBack(){
								public void Call( CallContext ctx, Object retVal )
								{
									container.endDialog(Constants.Dialog.OKCANCEL);
								}
							},
							container);
				}
				else
				{
					Application.getTheApp().showProgress();

					syncInProgress = true;
					// Every request is counted before any is sent, so a reply or failure handled
					// during the loop cannot bring the counter to zero early.
					syncCounter = objectIds.length;

					int size = objectIds.length;
					for (int i=0; i<size; i++)
					{
						syncData(objectIds[i].intValue(), dsAction);
					}
				}
			}
		}
	}
	
	// get the last modified timestamps for the given object types
	private String[] getSyncInfo(Integer []objectIds)
	{
		//Populate the lastModifiedTS initially with a date which corresponds to zero ticks.
		// This should make sure that the change is synced
        String lastModifiedTS  = "634244371362394966";

		// if the object does not have any saved data in the version manager, then
		// the last modified date will be set to zero ticks, so that all data is
		// sent as part of the response
		int length = objectIds.length;
		String []ts = new String[length];
		
		// For ids {3, 7} the query ends with "where id in ('3_0', '7_0')". These are the same keys
		// that getSyncInfo(int) reads and processDataSync writes.
		StringBuffer buf = new StringBuffer();
		buf.append(VERSIONSELECT);
		buf.append("(");
		for(int i = 0; i < length; i++) {
			buf.append("'");
			buf.append(Integer.toString(objectIds[i].intValue()) + "_0");
			buf.append("'");
			if(length-1 != i)
				buf.append(", ");
			//Initialize the array position with a date which corresponds to ticks value of zero
			ts[i] = lastModifiedTS;
		}
		buf.append(")");
		
		String sql = buf.toString();

		DAOInstanceData idata = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, null);
		
		if(idata.RecordList != null) {
			int size = idata.RecordList.size();
			for(int i = 0; i < size; i++) {
				DAOInstanceData dLst = (DAOInstanceData)idata.RecordList.elementAt(i);
				// Column 1 is the stored key, such as "3_0", which is split on "_" to recover the
				// type id; column 2 holds the saved timestamp.
				DAOPropertyData propdata = (DAOPropertyData)dLst.DataList.elementAt(1);
				String objectid = propdata.Value;
				String [] value = Utilities.split_Str(objectid, "_");
				int id = Integer.parseInt(value[0]);
				
				DAOPropertyData versionData = (DAOPropertyData)dLst.DataList.elementAt(2);
				String version = versionData.Value;
				
				// The match is made against the static syncObjectIds, so ts positions follow that
				// order; syncCheck passes that same array. Types with no stored row or a null
				// value keep the default string.
				for(int j = 0, len = syncObjectIds.length; j < len; j++) {
					if(syncObjectIds[j].intValue() == id) {
						if(version != null)
							ts[j] = version;
						break;
					}
				}
			}
			
			return ts;
		}
		else
			return ts;
	}		

	/**
	 * Reads the timestamp that processDataSync stored under the type id followed by "_0", and
	 * falls back to the same default string as getSyncInfo(Integer[]).
	 */
	private String getSyncInfo(int objectType)
	{
		String retVal = null;
		// get the version information
		// if the object does not have any saved data in the version manager, then
		// the last modified date will be set to zero ticks, so that all data is
		// sent as part of the response
		String lastModifiedTS = StoreMgr.VersionStore.Get(Integer.toString(objectType) + "_0");
		if( null != lastModifiedTS )
		{
			retVal = lastModifiedTS;
		}
		else
		{
			retVal = "634244371362394966"; // zero ticks date
		}
		
		return retVal;
	}		
	// sync data for a specific object type
	private void syncData(int objectType, int dsAction)
	{
		// Counted by the caller before the request, so the failure path below still balances it.
        String lastModifiedTS  = getSyncInfo(objectType);

        String deviceId = Application.getTheApp().getDeviceInfo().getDeviceIMEIId(); 
        
		Cookie cookie = new Cookie(WebMethod.CU_GET_MOBJECTS_TS, Integer.toString(dsAction));
		try
		{
			// The arguments are the type id as a string, the last stored timestamp and the device
			// IMEI id.
			CommMgr.execute(false, cookie, WebMethod.CU_GET_MOBJECTS_TS, this, new Object[]{Integer.toString(objectType), lastModifiedTS, deviceId});
		}
		catch(Exception ex)
		{
			// A failed send is handled as an empty reply, so syncCounter still drops by one and
			// the sync can complete.
			VersionMgr.this.processDataSync(dsAction, null);
		}
	}
	
	/**
	 * Applies one type's reply, then counts it off; exceptions from applying it are logged and
	 * swallowed so the decrement always runs. The reply that brings the counter to zero ends the
	 * sync. Action 4 notifies the saved delegate with its cookie and a null response, then clears
	 * both; other actions clear syncRequired, call didSyncData and queue showSync(true). In either
	 * case syncInProgress is reset.
	 */
	private void processDataSync(int dsAction, Response resp) {
		DAOInstanceData[] dataLst = null;
		if (resp != null) {
			dataLst = (DAOInstanceData[])resp.getRetObject();
		}
        try
        {
            processDataSync( dataLst );
        }
        catch( Exception excp )
        {
            excp.printStackTrace();
            Trace.WriteInfo("Vm.processDataSync", excp.getMessage() );
        }
        
		synchronized(lock)
		{
			syncCounter--;
			if (syncCounter == 0)
			{
				Trace.WriteInfo("VM", "syncData - complete");
                Application.getTheApp().hideProgress();
				if (4==dsAction)
				{
					ExecutionContext ctx = new ExecutionContext(syncCookie, syncDelegate);
					syncDelegate.Notify(ctx, null);
					syncDelegate = null;
					syncCookie = null;
				}
				else
				{
					syncRequired = false;
					Application.didSyncData();
					Runnable r = new Runnable() {
						public void run() {
							if (Application.getTheLM().getActiveLayout() != null) {
								Application.getTheLM().getActiveLayout().getContainer().showSync(true);
							}
						}
					};
					Application.getTheApp().Enqueue(r);
				}
				
				syncInProgress = false;
				
			}
		}
	}
	
	/**
	 * Element 0 must hold the new timestamp and the type id as the first two properties of its
	 * first record. Element 1 holds the changed rows, and an optional element 2 holds the deleted
	 * rows. With fewer than two elements, nothing changes.
	 */
	private void processDataSync(DAOInstanceData [] dataLst) {		
        if (null != dataLst && 2 <= dataLst.length )
        {
            // define data
            DAOInstanceData data, deletedData, tsData;
            tsData = dataLst[0];
			data = dataLst[1];
               
            Vector versionDataList = ((DAOInstanceData)tsData.RecordList.elementAt(0)).DataList;
            DAOPropertyData tsPropData = (DAOPropertyData)versionDataList.elementAt(0);
            DAOPropertyData otPropData = (DAOPropertyData)versionDataList.elementAt(1);

            String newTS = tsPropData.Value;
            String strObjectId = otPropData.Value;
            int objectId = Integer.parseInt(strObjectId);
            
            Trace.WriteInfo("VM.processDataSync Object ID:", strObjectId);

            // determine the sql for updating data and process it
            String existsSql;
            String updateSql, updateSql1;
            if( mapUpdateSql.containsKey( strObjectId ) )
            {
                existsSql = (String)mapExistsSql.get( strObjectId );
                updateSql = (String)mapUpdateSql.get( strObjectId );
                updateSql1 = (String)mapUpdateSql1.get( strObjectId );
                updateData( objectId, data, existsSql, updateSql, updateSql1 );
            }

            // handle deleted data
            if( (2 < dataLst.length) && mapDeleteSql.containsKey( strObjectId ) )
            {
                String deleteSql = (String)mapDeleteSql.get( strObjectId );
                deletedData = dataLst[2];
                deleteData( objectId, deletedData, deleteSql );
            }
            
            // update the currently processed TS
			String versionKey = strObjectId + "_0";
			// Stored last, so if updating or deleting throws, the old timestamp stays and the next
			// sync asks for the same changes again.
			StoreMgr.VersionStore.Persist(versionKey, newTS);
        }
    }

    /**
     * A null or empty record list is skipped without touching the store.
     */
    private void updateData(int objectId, DAOInstanceData data, String existsSql, String updateSql, String updateSql1)
    {
    	if(data != null && data.RecordList != null && data.RecordList.size() != 0)
    	{
    		StoreMgr._devStore.updateData(objectId, data, existsSql, updateSql, updateSql1);
    	}
    }

    /**
     * A null or empty record list is skipped without touching the store.
     */
    private void deleteData(int objectId, DAOInstanceData deletedData, String deleteSql)
    {
    	if(deletedData != null && deletedData.RecordList != null && deletedData.RecordList.size() != 0)
    	{
    		StoreMgr._devStore.deleteData(objectId, deletedData, deleteSql);
    	}
    }
    
	/**
	 * Sets the flag without taking the lock and without touching syncCounter.
	 */
	public void setSyncInProgress(boolean p_bSyncInProgress) {		
		syncInProgress = p_bSyncInProgress;
	}
	
	public boolean isSyncInProgress() {
		return syncInProgress;
	}
}
