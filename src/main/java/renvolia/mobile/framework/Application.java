/*
 * Holds the app-wide managers and session state as static fields and drives startup. init wires up
 * the device app, config, communication, store, ad, notify, offline, layout, version and purchase
 * managers, then asks the version manager for modified objects when connected, or goes straight to
 * init2 when offline. init2 loads the saved user id, home layout and token from the local config
 * table and chooses the login screen, device registration or the home screen. The setters write
 * each value both to its static field and to the device config. A last-in-first-out custom stack
 * is guarded by _syncCustomStack.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.LayoutManager;

import java.util.Vector;

public class Application {
	static Config _Config;
	private static Vector customStack;

	static IDevConfig configMgr = null;
	static LayoutManager lm = null;
	static AdMgr am = null;
	static NotifyMgr nm = null;
	static VersionMgr vMgr = null;
	static OfflineHelper offlinehelper = null;
	static PurchaseManager purchaseManager = null;
	static IDevApp devApp;
	static int userId;
	static int homeLayoutId;
	static String userToken;
	private static Object homeScreenInfo = null;
	public static Object _syncCustomStack = new Object();
	public static boolean showSplash = false;
	/**
	 * Each row is read as an id column followed by a value column and matched against the home
	 * layout, user id and session token constants in LoadUserIDHomeLayoutUserToken.
	 */
	private static String CONFIGSELECT = "select id, value from config where id in (3, 4, 6) ";
	
	/**
	 * When false, getUserToken returns null, getHomeLayoutId returns the no-login home layout, and
	 * init2 never shows the login screen.
	 */
	public static boolean appNeedsLogin = false;
	public static boolean appShowAd = false;

	public static boolean AllowOffline(){
		return true;
	}
	
	public static String getUserToken() {
		if (!appNeedsLogin)
			return null;
		return userToken;
	}
	
	public static void setUserToken(String token){
		userToken = token;
		// configMgr is only set in init, so these setters must not be called before init.
		configMgr.setValue(Constants.ConfigId.CONFIG_ID_SESSION_TOKEN, token);
	}
	
	public static int getUserId() {
		return userId;
	}

	public static void setUserId(int id){
		userId = id;
		configMgr.setValue(Constants.ConfigId.CONFIG_ID_SESSION_USERID, Integer.toString(id));
	}
	
	public static int getHomeLayoutId() {
		if (!appNeedsLogin)

			return Constants.Layout.LAYOUT_ID_NO_LOGIN_HOME_LAYOUT;
		
		return homeLayoutId;
	}
	
	public static void LoadUserIDHomeLayoutUserToken() {
		// The stored values are only read when at least one of the three is missing; once all are
		// set, later calls change nothing.
		if (homeLayoutId == 0 || userId == 0 || userToken ==null || userToken.length() == 0) {
			DAOInstanceData idata = StoreMgr.FilterResultStore.GetRowsForRawSQL(CONFIGSELECT, null);
			if ( idata.RecordList != null )
			{
				int size = idata.RecordList.size();
				for(int i = 0; i < size ; i++)
				{
					DAOInstanceData instanceData = (DAOInstanceData)idata.RecordList.elementAt(i);
					// Index 0 is the id and index 1 the value, in the column order of
					// CONFIGSELECT.
					DAOPropertyData propdata = (DAOPropertyData)instanceData.DataList.elementAt(0);
					String id = propdata.Value;

					DAOPropertyData valueData = (DAOPropertyData)instanceData.DataList.elementAt(1);

					// A non-numeric id or value throws NumberFormatException out of this method.
					int nid = Integer.parseInt(id);

					String value = valueData.Value;

					if (nid == Constants.ConfigId.CONFIG_ID_HOME_LAYOUT_ID)
					{
						homeLayoutId = Integer.parseInt(value);
					}
					else if (nid == Constants.ConfigId.CONFIG_ID_SESSION_USERID)
					{
						userId = Integer.parseInt(value);
					}
					else if (nid == Constants.ConfigId.CONFIG_ID_SESSION_TOKEN)
					{
						userToken = value;
					}

				} // for
			} // if ( idata ...
		}
	}
	
	public static void setHomeLayoutId(int id){
		homeLayoutId = id;
		configMgr.setValue(Constants.ConfigId.CONFIG_ID_HOME_LAYOUT_ID, Integer.toString(homeLayoutId)); 
	}

	public static Config getTheConfig() {
		return _Config;
	}

	public static IDevApp getTheApp() {
		return devApp;
	}

	public static IDevConfig getTheConfigMgr() {
		return configMgr;
	}

	public static LayoutManager getTheLM() {
		return lm;
	}

	public static AdMgr getTheAM() {
		return am;
	}

	public static NotifyMgr getTheNM() {
		return nm;
	}

	public static VersionMgr getTheVM() {
		return vMgr;
	}
	
	public static OfflineHelper getTheOfflineHelper() {
		return offlinehelper;
	}

	public static PurchaseManager getThePurchaseManager() {
		return purchaseManager;
	}

	public static void init(IDevApp deviceApp) {
		devApp = deviceApp;

		customStack = new Vector();

		// Init Trace
		Trace.Init();

		// Init Config manager
		configMgr = getTheApp().GetDeviceFactory().GetConfig();

		_Config = new Config();

		// Init Comm manager
		CommMgr.init();

		// Init Store manager
		StoreMgr.init();
		
		// Writes the device type's integer reading back as decimal text.
		configMgr.setValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE, Integer.toString(configMgr.getIntValue(Constants.ConfigId.CONFIG_ID_DEVICETYPE)));

		// Init AdMgr
		am = new AdMgr();

		// Init NotifyMgr
		nm = new NotifyMgr();

		// Init Offline helper
		offlinehelper = new OfflineHelper();

		// Init Layout Manager
		lm = new LayoutManager();

		vMgr = new VersionMgr();
		
		
		purchaseManager = getTheApp().GetDeviceFactory().GetPurchaseManager();
		purchaseManager.init();
		
		// Offline, startup continues at once with init2 without checking for modified objects.
		if(getTheApp().isConnected() ) {
			vMgr.getModifiedObjects();
		}else{
			init2();
		}

	}

	static boolean isFirstRun(){
		return StoreMgr.isFirstRun();
	}
	
	static void onFirstRun(){
		lm.fillStoreManager();
	}
	
	public static void init2() {
		
		showSplash = false;
		
		Trace.WriteInfo("App", "init2");

		Trace.WriteInfo("App", "init2");
		
		new Application();

		LoadUserIDHomeLayoutUserToken();

		// Login is shown only when the app needs it and the stored session is incomplete;
		// otherwise a device with no positive user id registers, and one with a user id goes home.
		if (appNeedsLogin && shouldLogin()) {
			showSplash = true;
			loadFirstScreen();
		} else if (shouldRegister()) {
			getTheVM().registerDevice();
		} else {
			didLogin();
		}	
	}

	private static boolean shouldLogin() {
		boolean result = true;		

        // Reloads from the store, so values saved since init2 began are picked up.
        LoadUserIDHomeLayoutUserToken();

        String token = getUserToken();
        int user = getUserId();
        int homeLayout = getHomeLayoutId();

		// Token "abc", user 12 and home layout 5 give false, and user 12 is pushed into the layout
		// data; a missing token or a zero id means login.
		if (token != null && token.length() != 0 && user > 0 && homeLayout > 0) {
			result = false;
			getTheLM().setData(Constants.Property.PROP_USERID, Integer.toString(user));
		}

		return result;
	}

	private static boolean shouldRegister() {
		boolean result = true;

		int user = getUserId();

		// A positive user id means the device is already registered, so the id is published to the
		// layout manager instead.
		if ( user> 0) {
			result = false;
			getTheLM().setData(Constants.Property.PROP_USERID, Integer.toString(user));
		}
	
		return result;
	}
	
	public static void didLogin() {		
		Trace.WriteInfo("App", "didLogin");
		// Both branches load the home screen; only the connected one turns on the splash.
		if(getTheApp().isConnected() ) {
			showSplash = true;
			loadHomeScreen();			
		} else {
			loadHomeScreen();
		}	
	}
	
	public static void didRegister() {
		getTheVM().syncCheck();
	}

	public static void didSyncData(){
		Trace.WriteInfo("App", "before didSyncData");
		getTheConfigMgr().setValue(2, "1");		
		
		loadHomeScreen();
	}
	
	public static boolean isAlive() {
		return true;
	}
	
	public static Object getHomeScreenInfo() {
		return homeScreenInfo;
	}

	public static void setHomeScreenInfo(Object screenId) {
		homeScreenInfo = screenId;
	}
	
	private static void loadFirstScreen() {
		try {
			String userName = StoreMgr.CredentialStore.GetUser();
			if(userName!=null && userName!=""){
				lm.Load(Constants.Layout.LAYOUT_BB_CLIENT_LOGIN, null);
			}else{
				lm.Load(Constants.Layout.LAYOUT_BB_CLIENT_LOGIN, null);
			}
		} catch (RenvoliaException e) {
			e.printStackTrace();		
		}		
	}
	
	private static void loadHomeScreen() 
	{ 
		try {
			getTheLM().Load(getHomeLayoutId(), null);
		} catch (RenvoliaException e) {
			e.printStackTrace();				
		}
	}

	public static Object LastElementofCustomStack() {
		Object ret;
		synchronized (_syncCustomStack) {
			// On an empty stack the index is -1, so null is returned instead of an exception being
			// thrown.
			int indexOfVectorElement = customStack.size()-1;
			if (indexOfVectorElement < 0)
				ret = null;
			else
				ret = customStack.elementAt(indexOfVectorElement);			
		}
		return ret;
	}

	/**
	 * Pops the top object, or returns null when the stack is empty.
	 */
	public static Object RemoveFromCustomStack() {
		Object ret;
		synchronized (_syncCustomStack) {
			int indexOfVectorElement = customStack.size()-1;
			if (indexOfVectorElement < 0)
				ret = null;
			else
			{
				ret = customStack.elementAt(indexOfVectorElement);
				customStack.removeElementAt(indexOfVectorElement);
			}
		}

		return ret;
	}

	public static void addToCustomStack(Object obj) {
		synchronized (_syncCustomStack) {
			customStack.addElement(obj);
		}
	}
}
