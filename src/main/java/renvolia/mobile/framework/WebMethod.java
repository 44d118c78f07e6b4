/*
 * Names the server's web methods as string constants. Callers pass one to both CommMgr.execute and
 * the Cookie, and VersionMgr.Notify matches a reply's cookie method against them with equals, so
 * each value must stay distinct.
 */
package renvolia.mobile.framework;

/**
 * Enumeration of the public web service methods available from the server.
 */
public class WebMethod
{
   /**
    * The value sent is CU_GET_MODIFIEDOBJECTS, not the constant's name, so code that matches
    * replies must use the constant rather than a literal.
    */
   public static final String CU_GET_MOBJECTS = "CU_GET_MODIFIEDOBJECTS";
   public static final String CU_GET_MOBJECTS_TS = "CU_GET_MODIFIEDOBJECTS_TS";
   public static final String CU_GET_MODIFIED_OBJECTS_INFO = "CU_GET_MODIFIED_OBJECTS_INFO";
   public static final String CU_VERIFY_PURCHASE_ANDROIDV3 = "CU_VERIFY_PURCHASE_ANDROIDV3";
   public static final String CU_GET_ADS = "CU_GET_ADS";
   public static final String CU_GET_ADIMG = "CU_GET_ADIMG";
   public static final String CU_GET_ADCONFIG = "CU_GET_ADCONFIG";
   public static final String CU_REGISTER_DOGGY_DEVICE = "CU_REGISTER_DOGGY_DEVICE";
   public static final String META_GET_LAYOUT_COMPOSITES = "META_GET_LAYOUT_COMPOSITES";
   public static final String META_GET_GROUP_FOR_FILTER = "META_GET_GROUP_FOR_FILTER";
   public static final String META_GET_LOGINSCHEME_PROPERTIES = "META_GET_LOGINSCHEME_PROPERTIES";
   public static final String META_GET_MENU = "META_GET_MENU";
   public static final String EZREADER_LOGIN = "EZREADER_LOGIN";
   public static final String EZREADER_RUN_FILTER = "EZREADER_RUN_FILTER";
   public static final String EZSERVICE_CREATE_INSTANCE = "EZSERVICE_CREATE_INSTANCE";
   public static final String EZSERVICE_DELETE_INSTANCE = "EZSERVICE_DELETE_INSTANCE";
   public static final String EZSERVICE_UPDATE_INSTANCE = "EZSERVICE_UPDATE_INSTANCE";
}
