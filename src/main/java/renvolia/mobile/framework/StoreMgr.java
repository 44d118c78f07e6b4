/*
 * Wraps the device key-value store from the device factory in nested static facades. Each facade
 * fetches a named sub-store (credentialstore, imagestore, advtstore, layoutstore, versionstore or
 * filterresstore) and reads or writes string values in it. init must run before any other call,
 * since every method dereferences _devStore. Non-string values are turned into strings first:
 * images through Utilities.Encode, ads as JSON, and layouts as their serialized text. The user
 * name and login status are also cached in static fields after the first read or write.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTLayout;
import renvolia.mobile.framework.serialization.DAOAdData;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.JSONSerializer;
import renvolia.mobile.framework.ui.Layout;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class StoreMgr {

	/**
	 * Root store, set by init.
	 */
	static IDevStore _devStore = null;

	public static void init(){
		_devStore = Application.getTheApp().GetDeviceFactory().GetStore();
	}

	/*
	 * Checks for First run
	 * */
	public static boolean isFirstRun(){
		// True only when the root store reports a size of 0 or less, for example before anything
		// has been persisted.
		return !(_devStore.GetStoreSize()>0);
	}

	/**
	 * The user name and login status are cached in static fields, but the password is read from
	 * the store on every call.
	 */
	public static class CredentialStore {

		private static String CREDKEY = "credential";

		private static String _User = null;
		private static String _loginStatus = null; 

		/**
		 * Clears the sub-store but leaves _User and _loginStatus as they are, so GetUser and
		 * LastLoginStatus go on returning the cached values.
		 */
		public static void Reset(){
			IDevStore store = (IDevStore) _devStore.Get("credentialstore");
			store.Reset();
		}

		public static void StoreUser(String value){
			_User = value;
			IDevStore store = (IDevStore) _devStore.Get("credentialstore");
			store.Set("UserName", value);
		}

		public static void StorePassword(String value){
			IDevStore store = (IDevStore) _devStore.Get("credentialstore");
			store.Set("Password", value);
		}

		public static void UpdatePassword(String value){
			IDevStore store = (IDevStore) _devStore.Get("credentialstore");
			store.Update("Password", value);
		}
		
		/**
		 * Reads the store only once; a missing entry is cached as an empty string, so later calls
		 * return "" without reading again.
		 */
		public static String GetUser(){
			if(_User == null){
				IDevStore store = (IDevStore) _devStore.Get("credentialstore");
				String data = (String) store.Get("UserName");
				if(data == null)
					data = "";
				_User = data;
			}
			return _User;
		}

		public static String GetPassword(){
			IDevStore store = (IDevStore) _devStore.Get("credentialstore");
			String data = (String)store.Get("Password");
			// A missing password comes back as an empty string, never null.
			if(data == null)
				data = "";		
			return data;
		}

		/**
		 * The cache is refreshed before the store write, which uses Update rather than Set.
		 */
		public static void StoreLoginStatus(String value){
			_loginStatus = value;
			IDevStore store = (IDevStore) _devStore.Get("credentialstore");
			store.Update("LoginStatus", value);
		}

		/**
		 * Same read-once caching as GetUser; a missing status becomes "".
		 */
		public static String LastLoginStatus(){
			if(_loginStatus == null){
				IDevStore store = (IDevStore) _devStore.Get("credentialstore");
				String data = (String)store.Get("LoginStatus");
				if(data == null)
					data = "";
				_loginStatus = data;
			}
			return _loginStatus;
		}
	}

	/**
	 * Images are keyed by their URL and stored as strings made by Utilities.Encode; GetImage
	 * reverses this with Decode and returns null for an unknown URL.
	 */
	public static class ImageStore {

		public static void Persist(String url, byte[] imgData) 
		{ 
			String img = Utilities.Encode(imgData);
			IDevStore store = (IDevStore) _devStore.Get("imagestore");
			store.Set(url, img);
		} 

		public static byte[] GetImage(String url){
			IDevStore store = (IDevStore) _devStore.Get("imagestore");
			Object o = store.Get(url);
			byte[] bImg;
			if(o==null){
				bImg = null;
			}
			else{
				String img = (String)o;
				bImg = Utilities.Decode(img);
			}
			return bImg;
		}

		public static void Drop(String url)
		{
			IDevStore store = (IDevStore) _devStore.Get("imagestore");
			store.Drop(url);
		}		
	}

	/**
	 * Ads are keyed by the ad id as a decimal string and stored as the JSON text of DAOAdData,
	 * rebuilt through JSONSerializer on read.
	 */
	public static class AdvtStore {

		public static void Persist(int adid, DAOAdData advt) 
		{ 
			IDevStore store = (IDevStore) _devStore.Get("advtstore");
			String strad = advt.toJSONString();
			store.Set(Integer.toString(adid), strad);
		} 

		public static DAOAdData GetAdvt(int id){
			IDevStore store = (IDevStore) _devStore.Get("advtstore");
			Object o = store.Get(Integer.toString(id));
			if(o == null)
				return null;
			else{
				return (DAOAdData)JSONSerializer.constructObjectFromWebResponse((String)o, "DAOAdData");
			}
		}

		public static void Drop(int id)
		{
			IDevStore store = (IDevStore) _devStore.Get("advtstore");
			store.Drop(Integer.toString(id));
		}

		/**
		 * Read-modify-write: it loads the ad, sets its image bytes, drops the old entry and
		 * persists the whole object again, so the image is stored inside the ad's JSON.
		 */
		public static void UpdateImage(int id, byte[] imgdata){				
			DAOAdData addata = GetAdvt(id);
			addata._imgdata = imgdata;			
			
			// remove old one
			Drop(id);
			
			// add updated DAOAdData to store
			Persist(id, addata);
		}				

		/**
		 * Rebuilds every stored ad and skips null values; the order follows the Hashtable's key
		 * enumeration, which is unspecified.
		 */
		public static Vector GetAds(){

			IDevStore adstore = (IDevStore) _devStore.Get("advtstore");

			Hashtable h = (Hashtable) adstore.GetAll();

			Vector v = new Vector();

			for(Enumeration enu = h.keys(); enu.hasMoreElements(); ){
				String key = (String)enu.nextElement();
				Object value = h.get(key);
				if(value != null){												
					DAOAdData addata = (DAOAdData)JSONSerializer.constructObjectFromWebResponse((String)value, "DAOAdData");										
					v.addElement(addata);
				}								
			}
			
			return v;
		}

	}

	/**
	 * Persist and Drop take the layout id as an int, while hasLayout and getLayoutFromStore take
	 * it as a string, which must be the same decimal form to hit the same key.
	 */
	public static class LayoutStore {

		public static void Persist(int layoutid, String strlayout){
			IDevStore layoutstore = (IDevStore) _devStore.Get("layoutstore");
			layoutstore.Set(Integer.toString(layoutid), strlayout);
		}

		public static boolean hasLayout(String layoutid){
			IDevStore layoutstore = (IDevStore) _devStore.Get("layoutstore");
			return layoutstore.hasKey(layoutid);
		}

		public static void Drop(int layoutid){
			IDevStore layoutstore = (IDevStore) _devStore.Get("layoutstore");
			layoutstore.Drop(Integer.toString(layoutid));
		}

		public static int GetLayoutStoreSize() {
			IDevStore layoutstore = (IDevStore) _devStore.Get("layoutstore");
			return layoutstore.GetStoreSize();
		}

		/**
		 * On success the parsed Layout is also registered with the layout manager; an absent id
		 * returns null.
		 */
		public static Layout getLayoutFromStore(String strlayoutid) {
			IDevStore layoutstore = (IDevStore) _devStore.Get("layoutstore");
			String strlayout =  (String)layoutstore.Get(strlayoutid);

			Layout layout = null;
			if(strlayout == null){
				;
			}
			else{
				try {
					DAOADTLayout daoadtLayout = new DAOADTLayout();
					daoadtLayout.fromString(strlayout);
					layout = new Layout(daoadtLayout.Layout, daoadtLayout.Composites);
					Application.getTheLM().addLayout(layout);
				} catch (JSONException e) {
					e.printStackTrace();
					//remove ADTLayout from version store
					StoreMgr.VersionStore.Drop(Integer.toString(Constants.ObjectIds.LAYOUT).concat("_").concat(strlayoutid));
					//remove layout from local store
					Drop(Integer.parseInt(strlayoutid));
					layout = null;
				}
			}
			return layout;
		}
	}

	/**
	 * Holds version date strings keyed as "<objecttype>_<instanceid>".
	 */
	public static class VersionStore {

		/**
		 * Outer instance used to create the inner VersionInfo objects.
		 */
		static VersionStore _vs = new VersionStore();

		public static VersionInfo CreateVersionInfo(){
			return _vs.new VersionInfo();
		}

		/**
		 * Only _date is stored; the object type and id live in the key.
		 */
		public static void Persist(String id, VersionInfo vf){
			Persist(id, vf._date);
		}

		public static void Persist(String id, String data)
		{
			IDevStore store = (IDevStore) _devStore.Get("versionstore");
			store.Set(id, data);
		}

		/**
		 * Always returns a VersionInfo; _date is null when the id is absent, and _objectType and
		 * _id stay 0.
		 */
		public static VersionInfo GetVersionInfo(String id){
			VersionStore vs = new VersionStore();
			VersionInfo vf = vs.new VersionInfo();
			vf._date = Get(id);
			return vf;
		}

		public static String Get(String id){
			IDevStore store = (IDevStore) _devStore.Get("versionstore");
			return (String)store.Get(id);
		}

		public static void Drop(String id)
		{
			IDevStore store = (IDevStore) _devStore.Get("versionstore");
			store.Drop(id);
		}

		/**
		 * For example, with entries under keys 5_12 and 7_3, an objectId of 5 yields one
		 * VersionInfo with type 5, id 12 and the stored date.
		 */
		public static Vector GetVersionInfoTable(int objectId){
			IDevStore versionstore = (IDevStore) _devStore.Get("versionstore");

			Hashtable h = (Hashtable) versionstore.GetAll();

			Vector v = new Vector();

			// keys are "<objecttype>_<instanceid>"
			for(Enumeration enu = h.keys(); enu.hasMoreElements(); ){
				String key = (String)enu.nextElement();
				Object value = h.get(key);
				if(value != null){
					String[] split = Utilities.split_Str(key, "_");
					// Each key needs numeric text on both sides of the underscore; otherwise
					// parseInt throws NumberFormatException and the whole scan fails.
					int objecttype = Integer.parseInt(split[0]);
					if(objectId == objecttype){
						int instanceid = Integer.parseInt(split[1]);					
						VersionInfo vf = CreateVersionInfo();
						vf._date = (String)value;
						vf._objectType = objecttype;
						vf._id = instanceid;
						v.addElement(vf);
					}
				}
			}

			return v;
		}

		/**
		 * toJSON writes all three fields under their own names, and fromJSON reads _date with
		 * getStringOrNull.
		 */
		public class VersionInfo extends WebRequestParam implements IWebResponseParam {
			public int _objectType;
			public int _id;
			public String _date;

			public VersionInfo() {}

			public VersionInfo(int objectType, int id, String date) {
				_objectType = objectType;
				_id = id;
				_date = date;
			}

			@Override
			public JSONObject toJSON() throws JSONException {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("_objectType", _objectType);
				jsonObject.put("_id", _id);
				jsonObject.put("_date", _date);
				return jsonObject;
			}

			@Override
			public void fromJSON(JSONObject jsonObject) throws JSONException {
				_objectType =  jsonObject.getInt("_objectType");
				_id = jsonObject.getInt("_id");
				_date = jsonObject.getStringOrNull("_date");
			}
		}
	}

	public static class FilterResultStore {

		public static void Persist(DAOFilterRunInfo runinfo, String result){
		}

		/**
		 * Takes this filter's local SQL and group from the offline helper and runs the SQL against
		 * filterresstore. Any exception, including one for a filter with no local SQL registered,
		 * yields null.
		 */
		public static DAOInstanceData GetResult(DAOFilterRunInfo runinfo){

			IDevStore store = (IDevStore) _devStore.Get("filterresstore");
			String sql = Application.getTheOfflineHelper().getLocalSQL(runinfo.FilterId);
			DAOADTGroup group = Application.getTheOfflineHelper().getGroup(runinfo.FilterId);
			DAOInstanceData instdata = null;

			try{

				// strip an "ACT:<code>;SQL:" prefix, keeping only the SQL part
				int actionIndex = sql.indexOf("ACT:");
				// The prefix is handled only when ACT: starts the string. For "ACT:7;SQL:select
				// ...", sqlIndex is 5, so substring(10) keeps "select ...".
				if(actionIndex==0){
					int sqlIndex = sql.indexOf(";SQL:");
					sql.substring(4, sqlIndex);
					sql = sql.substring(sqlIndex + 5); 
				}
				
				instdata = store.getRowsForLocalSQL(sql, runinfo, group);
			}
			catch (Exception ex) {					
			}

			return instdata;
		}

		/**
		 * Runs caller-supplied SQL with its where arguments; any failure yields null.
		 */
		public static DAOInstanceData GetRowsForRawSQL(String sql, String[] whereArgs){
			IDevStore store = (IDevStore) _devStore.Get("filterresstore");

			DAOInstanceData instdata = null;

			try{
				instdata = store.getRowsForRawSQL(sql, whereArgs);
			}
			catch (Exception ex) {					
			}

			return instdata;
		}
	}
}
