/*
 * init fills a static table that maps method keys to WebMethodObj entries, each holding a service
 * path, its parameter names and a return type name. The key-based lookups read that table, so init
 * must run before any of them. An unknown key makes get return null, and the field access then
 * throws a NullPointerException. The overloads taking a DAOAction or DAOCompositeAction build the
 * same answers from the action itself rather than from the table.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOAction;
import renvolia.mobile.framework.serialization.DAOCompositeAction;

import java.util.Hashtable;

// Maps web method keys to service names, parameter lists and return types
public class ServiceHelper {
	
	public static final String CONTENTTYPE_APPJSON = "application/json";
	public static final String CONTENTTYPE_TEXTHTML = "text/html";
	public static final String HEADER_CONTENTTYPE = "content-type";
		
	/**
	 * Null until init runs; calling init again replaces the whole table.
	 */
	static Hashtable webMethods;
	/**
	 * Outer instance needed to build the inner, non-static WebMethodObj entries through sh.new.
	 */
	static final ServiceHelper sh = new ServiceHelper();
	
	public static void init(){    
		webMethods = new Hashtable();
	    // For example, EZREADER_RUN_FILTER maps to Reader.asmx/RunFilter2 with the single
	    // parameter runInfo and return type DAOIDM; NotifyMgr sends its DAOFilterRunInfo under
	    // that key.
	    webMethods.put("META_GET_LAYOUT_COMPOSITES", sh.new WebMethodObj("MetaManager.asmx/GetLayoutAndComposites2", new String[]{"LayoutIds"},"DAOADTLayout"));
		webMethods.put("META_GET_LOGINSCHEME_PROPERTIES", sh.new WebMethodObj("MetaManager.asmx/GetLoginSchemeProperties", new String[]{"loginSchemeId"},"DAOADTGroup"));
		webMethods.put("META_GET_GROUP_FOR_FILTER", sh.new WebMethodObj("MetaManager.asmx/GetGroupForFilter", new String[]{"id"},"DAOADTGroup"));
		webMethods.put("META_GET_MENU", sh.new WebMethodObj("MetaManager.asmx/GetMenu", new String[]{"menuId"},"DAOADTMenu"));
		webMethods.put("EZREADER_LOGIN", sh.new WebMethodObj("Reader.asmx/Login", new String[]{"instanceData", "appKey"},"DAOAuthResult"));
		webMethods.put("EZREADER_RUN_FILTER", sh.new WebMethodObj("Reader.asmx/RunFilter2", new String[]{"runInfo"},"DAOIDM"));
		webMethods.put("EZSERVICE_CREATE_INSTANCE", sh.new WebMethodObj("Service.asmx/CreateInstance", new String[]{"instanceData", "rowMapping"},"DAOOpResult"));
		webMethods.put("EZSERVICE_UPDATE_INSTANCE", sh.new WebMethodObj("Service.asmx/UpdateInstance", new String[]{"instanceData", "rowMapping"},"DAOOpResult"));
		webMethods.put("EZSERVICE_DELETE_INSTANCE", sh.new WebMethodObj("Service.asmx/DeleteInstance", new String[]{"objectType", "instanceId"},"int"));
		// An empty parameter array marks a method that takes no arguments.
		webMethods.put("CU_GET_ADCONFIG", sh.new WebMethodObj("CommunityUser.asmx/GetAdConfig", new String[0],"DAOAdConfig"));
		webMethods.put("CU_GET_ADS", sh.new WebMethodObj("CommunityUser.asmx/GetAds", new String[]{"adRequest"},"DAOAdResponse"));
		webMethods.put("CU_GET_MODIFIEDOBJECTS", sh.new WebMethodObj("CommunityUser.asmx/GetModifiedObjects", new String[]{"instanceData"},"DAOADTLayout"));
		webMethods.put("CU_GET_MODIFIEDOBJECTS_TS", sh.new WebMethodObj("CommunityUser.asmx/GetModifiedObjectsAfterTS", new String[]{"ot", "ts", "device"},"DAOIDM"));
		webMethods.put("CU_GET_MODIFIED_OBJECTS_INFO", sh.new WebMethodObj("CommunityUser.asmx/GetModifiedObjectsInfo", new String[]{"ot", "ts"},"Integer"));
		webMethods.put("CU_REGISTER_DOGGY_DEVICE", sh.new WebMethodObj("CommunityUser.asmx/RegisterDoggyDevice", new String[]{"deviceId"},"Integer"));
		webMethods.put("CU_VERIFY_PURCHASE_ANDROIDV3", sh.new WebMethodObj("CommunityUser.asmx/VerifyPurchaseAndroidV3", 
				new String[]{"userId", "deviceId", "providerId", "receiptData", "receiptJson", "restored"},"Integer"));
	}
	
	public static String[] getServiceParamList(String webMethod){
		return ((WebMethodObj)webMethods.get(webMethod)).paramList;
	}
	
	public static String getServiceName(String webMethod){
		return ((WebMethodObj)webMethods.get(webMethod)).name;
	}
	
	public static String getServiceReturnType(String webMethod){
		return ((WebMethodObj)webMethods.get(webMethod)).retType;
	}
	
	/**
	 * Composite actions are not in the table, so the single parameter name is chosen from the
	 * action's Context alone.
	 */
	public static String[] getServiceParamList(DAOCompositeAction compAction){
		String[] paramList;
	
		// context 3 passes only the instance id
		if(compAction.Context == 3)
			paramList = new String[]{"instanceId"};
		else
			paramList = new String[]{"instanceData"};
		return paramList;
	}
	
	/**
	 * Joins ServiceUrl and MethodName with a slash; a ServiceUrl of Service.asmx and a MethodName
	 * of CreateInstance give Service.asmx/CreateInstance, the same shape as the table's names.
	 */
	public static String getServiceName(DAOAction action){
		return action.ServiceUrl + "/" + action.MethodName;
	}
	
	/**
	 * Every composite action is read back as DAOOpResult, whatever the action holds.
	 */
	public static String getServiceReturnType(DAOCompositeAction compAction){
		return "DAOOpResult";
	}
	
	/**
	 * Its fields are read directly by the static lookups above.
	 */
	class WebMethodObj{
		String name;
		String[] paramList;
		private String retType;
		
		public WebMethodObj(String name, String[] paramList, String retType){
			this.name = name;
			this.paramList = paramList;
			this.retType = retType;
		}
	}
}
