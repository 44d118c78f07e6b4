/*
 * Groups the app's fixed values into nested holder classes, each reached as Constants.Group.NAME:
 * date labels, config keys, sizes, colors, and integer ids for actions, filters, properties,
 * objects, layouts, events and composite types. Most members are compile-time constants. A few
 * static fields are not final and act as shared mutable state: Image.isImageCached,
 * AdDimension.AdWidth, Screens.screenCount and the Alignment strings. Equal numbers in different
 * groups are unrelated, so a name should be qualified with its group.
 */
package renvolia.mobile.framework;

public class Constants {

	public static class DateConstants {

		/**
		 * Zero-based: index 0 is "Jan" and index 11 is "Dec", so a month number m in 0..11 maps to
		 * MONTHS[m], and 12 throws ArrayIndexOutOfBoundsException.
		 */
		public static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

		/**
		 * Slot 0 is a placeholder, so the days are one-based: index 1 is "Sun" and 7 is "Sat".
		 * This is the numbering java.util.Calendar uses for DAY_OF_WEEK (SUNDAY = 1). With eight
		 * entries, valid indexes run 0..7.
		 */
		public static final String[] DAYSOFWEEK = {"", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };		

		public static final String NOON = "Noon";
	}

	/**
	 * Integer keys for configuration entries; numbering starts at 2 and each value is distinct
	 * within this class, which a new key must keep.
	 */
	public static class ConfigId {
		public static final int CONFIG_ID_APP_LAUNCHED		= 2;
		public static final int CONFIG_ID_SESSION_TOKEN     = 3;
		public static final int CONFIG_ID_SESSION_USERID    = 4;
		public static final int CONFIG_ID_LOGIN_DATA        = 5;
		public static final int CONFIG_ID_HOME_LAYOUT_ID    = 6;
		public static final int CONFIG_ID_DEVICETYPE        = 7;

	}

	/**
	 * String forms of the search modes, matching SearchType by name. For example, Global here is
	 * "freeglobal" while SearchType.Global is 2, and SearchType.None has no string form.
	 */
	public class SearchCmd {
		public static final String Free			= "free";
		public static final String Global		= "freeglobal";
		public static final String Structured	= "structured";
		public static final String FreeWithTag	= "freewithtag";
	}

	public static class Image {
		public static final int dimX = 60;
		public static final int dimY = 60;
		/**
		 * Not final: a process-wide flag that any code can flip, starting as false.
		 */
		public static boolean isImageCached = false;
	}

	public static class AppDimension {
		public static final int LogoWidth = 280;
		public static final int NotifyWidth = 32;
	}
	public static class AdDimension {
		/**
		 * Not final and starts at 0, so it holds no usable width until something assigns it.
		 */
		public static int AdWidth = 0;
	}
	
	public static class Screens {

		/**
		 * Not final; starts at 2 and can be changed at run time by any code.
		 */
		public static int screenCount = 2;
	}

	/**
	 * Dialog ids run 0 to 3. OKCANCEL here is 3 while ConfirmationMode.OKCANCEL is 4, so the two
	 * classes must not be mixed.
	 */
	public static class Dialog {
		public static final int TIME_DIALOG_ID = 0;
		public static final int DATE_DIALOG_ID = 1;
		public static final int PROGRESS = 2;
		public static final int OKCANCEL = 3;

	}

	/**
	 * Heights of the header, ad strip and footer; together they take 42 + 25 + 20 = 87 units of
	 * the same measure.
	 */
	public static class CompositeHeight {
		public static final int Header = 42;

		public static final int Advt = 25;
		public static final int Footer = 20;
	}

	/**
	 * All sides are 0 except Right, which is 1.
	 */
	public static class Padding {
		public static final int Top = 0;
		public static final int Bottom = 0;
		public static final int Left = 0;
		public static final int Right = 1;

	}

	/**
	 * Alignment names as plain strings. Unlike most members these are not final, so assigning one
	 * changes the value every reader sees.
	 */
	public static class Alignment {
		public static String LEFT = "left";
		public static String CENTER = "center";
		public static String RIGHT = "right";
		public static String TOP = "top";
		public static String BOTTOM = "bottom";

	}


	/**
	 * Widths are given as values below 1; Column1 + Column2 = 0.98 and Column3 + Column4 = 0.93,
	 * both under 1.
	 */
	public static class ColumnWidths {

		public static final double Column1 = 0.35;
		public static final double Column2 = 0.63;
		public static final double Column3 = 0.2;
		public static final double Column4 = 0.73;
		public static final double Column5 = 0.25;

		/**
		 * The login set sums to exactly 0.9 + 0.05 + 0.05 = 1.0.
		 */
		public static class Login {

			public static final double Column1 = 0.9;
			public static final double Column2 = 0.05;
			public static final double Column3 = 0.05;

		}
	}


	public class PageDirection {
		public static final String Next = "N";

		public static final String Prev = "P";
	}


	/**
	 * Error codes are negative, so neither clashes with the error code 0 that
	 * FilterRequestLocal.Run always places in its ErrorObject.
	 */
	public static class ErrorCodes {
		public static final int GENERAL_ERROR = -1;
		public static final int SESSION_EXPIRED = -101;
	}

	/**
	 * Shares the name PT_TEXT with PropertyType.PT_TEXT (11) but holds 2000, so the enclosing
	 * class must be named when using either.
	 */
	public static class PropertySize {
		public static final int PT_TEXT = 2000;
	}

	public class LayoutType {
		public static final int Home = 1;
	}

	/**
	 * Context codes 1 to 6 with no gaps.
	 */
	public class ADT_CONTEXT {
		public static final int All = 1;
		public static final int Changed = 2;
		public static final int Default = 3;
		public static final int None = 4;

		public static final int MultiselectDefault = 5;
		public static final int FilterActionDefault = 6;
	}


	public class ActionStyle {
		public static final int Button = 1;
		public static final int Link = 2;
		public static final int Hidden = 3;

	}

	public class ActionsUi {
		public static final int MAX_PREDEF_ACTIONS_BUTTONS = 2;
	}

	public class ListType {
		public static final int SIMPLE = 1;
		public static final int STYLE_LIST = 2;

	}

	public class MenuStyle {
		public static final int HORIZONTAL = 1;
		public static final int VERTICAL = 2;
		public static final int GRID = 3;
		public static final int CONTEXT = 4;

	}

	public class StoreLimit {
		public static final int Layout = 25;
		public static final int Image = 50;
		public static final int Advt = 10;

	}

	public class Global {
		public static final int ALLOWOFFLINE = 1;
	}

	public class ConfirmationFor {
		public static final int ACTION_UNSAVED_CONFIRMATION = 2;
	}

	/**
	 * ConfirmationMode and ConfirmationResponse both use 0 for OK, but their other codes differ: 1
	 * means SAVE as a mode and CANCEL as a response.
	 */
	public class ConfirmationMode {
		public static final int OK = 0;
		public static final int SAVE = 1;
		public static final int DELETE = 2;
		public static final int YESNO = 3;
		public static final int OKCANCEL = 4;
	}

	public class ConfirmationResponse {
		public static final int OK = 0;
		public static final int CANCEL = 1;
		public static final int CLOSE = 2;
	}

	/**
	 * Codes 1 to 3 share their names with the RESETCACHE, ENDTASK and SET labels in Text.
	 */
	public class IdNumber {
		public static final int RESETCACHE = 1;
		public static final int ENDTASK = 2;
		public static final int SET = 3;
	}


	/**
	 * Action ids are not in numeric order, so check the whole list before adding one to avoid a
	 * duplicate.
	 */
	public class ActionId {
		public static final int ACTION_M_CONNECT_SAVE_APPT_DETAILS = 12000346;
		public static final int ACTION_M_CONNECT_VENDOR_ADD_TO_SCHEDULE = 21031;
		public static final int ACTION_M_CONNECT_VENDOR_REMOVE_FROM_SCHEDULE = 21032;
		public static final int ACTION_M_CONNECT_EVENT_ADD_TO_SCHEDULE = 21029;
		public static final int ACTION_M_CONNECT_EVENT_REMOVE_FROM_SCHEDULE = 21030;
		public static final int ACTION_MCLIENT_ACCEPT_APPOINTMENT = 12000236;
		public static final int ACTION_MCLIENT_REJECT_APPOINTMENT = 12000237;
		public static final int ACTION_NCLIENT_CANCEL_APPOINTMENT = 12000234;
		public static final int ACTION_NCLIENT_SEND_MESSAGE = 12000226;
		public static final int ACTION_NCLIENT_REQUEST_APPOINTMENT = 12000227;
		public static final int ACTION_M_INSIGHT_PROVIDER_SEARCH = 12000353;
		public static final int ACTION_M_INSIGHT_VIEW_PET = 12000349;
		public static final int ACTION_M_INSIGHT_RENEW_SUBSCRIPTION = 12000350;
		public static final int ACTION_M_INSIGHT_RESTORE_SUBSCRIPTION = 12000356;
		public static final int ACTION_M_INSIGHT_PURCHASE_SUBSCRIPTION_WITH_TNC = 12000358;

	}

	public class Filter {
		public static final int FID_IS_CAMERA_ON = 10325;
		public static final int FID_MOBILE_CLIENT_NOTIFICATIONS = 12000886;
		public static final int FID_CHECK_SUBSCRIPTION_STATUS = 12001332;
	}


	/**
	 * Not in numeric order (1005405 follows 1005408), so scan every entry before adding an id.
	 */
	public class Property {
		public static final int PROP_USERID = 3104;
		public static final int PROPID_CONDITIONSET_ID = 2101;
		public static final int PROPID_CONDITIONSET_CONDITION = 2106;
		public static final int PROPID_OBJECTID = 1200007203;
		public static final int PROPID_INSTANCEID = 1200007207;
		public static final int PROPID_MODIFIEDAT = 1200007205;
		public static final int PROPID_CAMERA_ID = 1003901;
		public static final int PROPID_CAMERA_NAME = 1003902;
		public static final int PROPID_CAMERA_IMAGE_NAME = 1003904;
		public static final int PROPID_CONF_REGISTRATION_DEVICE_IMEI = 2300306;
		public static final int PROPID_PROVIDER_ID = 1002301;
		public static final int PROPID_PROVIDER_RATE_DAYS = 1005402;
		public static final int PROPID_PROVIDER_RATE_PRICE = 1005403;
		public static final int PROPID_PROVIDER_RATE_NAME = 1005406;
		public static final int PROPID_PROVIDER_RATE_DESCRIPTION = 1005407;
		public static final int PROPID_PROVIDER_RATE_PRICE_STRING = 1005408;
		public static final int PROPID_PROVIDER_RATE_APPLE_PRODUCT_ID = 1005405;


	}

	/**
	 * LAYOUT is the only entry here without the OBJID_ prefix.
	 */
	public class ObjectIds {
		public static final int OBJID_CALENDAREVENT = 12000043;
		public static final int OBJID_GENERALINFORMATION = 12000091;
		public static final int OBJID_CAMERA = 10040;
		public static final int OBJID_CAMERASCHEDULE = 10053;
		public static final int OBJID_WEBCAMSERVER = 10052;
		public static final int OBJID_SUBSCRIBER = 20004;
		public static final int OBJID_APPOINTMENT = 10058;
		public static final int OBJID_INSIGHTPROVIDER = 10024;
		public static final int LAYOUT = 17;
		public static final int OBJID_VENDOR = 10062;
		public static final int OBJID_PROVIDERRATE = 10055;
		public static final int OBJID_ATTENDEETOODO = 12000099;
		public static final int OBJID_ATTENDEE_MSG = 23007;
		public static final int OBJID_ATTENDEE = 23001;
		public static final int OBJID_CONFERENCE = 23002;
		public static final int OBJID_CONF_MESSAGE = 23006;
		public static final int OBJID_CONFERENCE_EVENT = 23003;
        public static final int OBJID_CEALERT = 23016;
        public static final int OBJID_CONFERENCE_TRACK = 23012;
        public static final int OBJID_CONFERENCE_DATES = 23013;
	}

	public class COMPONENT {
		public static final int CAMERA = 1;
		public static final int SETTINGS = 2;
	}

	/**
	 * Six-digit hex RGB values with no alpha byte. APPFOOTERCOLOR (0x00000000) and APPTITLECOLOR
	 * (0x0) are both zero, and BORDERCOLOR and COMPOSITETITLEBGCOLOR share 0x4682B4.
	 */
	public class COLOR {
		public static final int TEXTCOLOR = 0x336699;

		public static final int APPFOOTERCOLOR = 0x00000000;
		public static final int APPFOOTERBGCOLOR = 0xB0C4DE;
		public static final int APPTITLECOLOR = 0x0;
		public static final int APPTITLEBGCOLOR = 0xFFFFFF;
		public static final int BORDERCOLOR = 0x4682B4;
		public static final int COMPTITLECOLOR = 0xFFFFFF;
		public static final int COMPOSITETITLEBGCOLOR = 0x4682B4;
		public static final int BODYCOLOR = 0xF8F8FF;
		public static final int ACTIONBODYCOLOR = 0xF8F8FF;
	}

	/**
	 * Codes run 1 to 30 with gaps at 6 and at 23 to 26; PT_HTML is -1, outside that range.
	 */
	public class PropertyType {
		public static final int PT_INTEGER					= 1;
		public static final int PT_DECIMAL					= 2;
		public static final int PT_FLOAT					= 3;
		public static final int PT_STRING					= 4;
		public static final int PT_DROPDOWN					= 5;
		public static final int PT_DATETIME					= 7;
		public static final int PT_OBJECT					= 8;
		public static final int PT_OBJECTLIST               = 9;
		public static final int PT_IDENTITY				    = 10;
		public static final int PT_TEXT						= 11;
		public static final int PT_FILEBROWSE				= 12;
		public static final int PT_TIME						= 13;
		public static final int PT_DATE						= 14;
		public static final int PT_EMAIL					= 15;
		public static final int PT_CHECKBOX					= 16;
		public static final int PT_URL						= 17;
		public static final int PT_BINARY					= 18;
		public static final int PT_INLINE					= 19;
		public static final int PT_INLINEATTACHMENTURL		= 20;
		public static final int PT_ICONATTACHMENTURL		= 21;
		public static final int PT_FSATTACHMENT				= 22;
		public static final int PT_PASSWORD	                = 27;
		public static final int PT_CATEGORY		            = 28;
		public static final int PT_PERCENTAGE				= 29;
		public static final int PT_PHONE					= 30;

		public static final int PT_HTML						= -1;
	}


	/**
	 * Event codes have gaps (6, 10 to 15, and more), so they are not dense enough to use directly
	 * as array indexes.
	 */
	public class LAYOUTEVENT {
		public static final int LAYOUT_EVENT_TYPE_MENUCLICK     = 1;
		public static final int LAYOUT_EVENT_TYPE_ROWCLICK      = 2;
		public static final int LAYOUT_EVENT_TYPE_SAVE          = 3;
		public static final int LAYOUT_EVENT_TYPE_CANCEL        = 4;
		public static final int LAYOUT_EVENT_TYPE_NEW           = 5;
		public static final int LAYOUT_EVENT_TYPE_REFRESH       = 7;
		public static final int LAYOUT_EVENT_TYPE_LOAD          = 8;
		public static final int LAYOUT_EVENT_TYPE_RESET         = 9;
		public static final int LAYOUT_EVENT_TYPE_PERSIST       = 16;
		public static final int LAYOUT_EVENT_TYPE_SET           = 17;
		public static final int LAYOUT_EVENT_TYPE_OPEN          = 20;
		public static final int LAYOUT_EVENT_TYPE_BACK          = 29;
		public static final int LAYOUT_EVENT_TYPE_SET_TITLE     = 32;
		public static final int LAYOUT_EVENT_TYPE_BACK_REFRESH  = 33;
		public static final int LAYOUT_EVENT_TYPE_SHOW_IMAGE    = 34;
		public static final int LAYOUT_EVENT_TYPE_HOME_REFRESH  = 35;
	}

	/**
	 * Gap at 2 between CT_INTRANGE and CT_ENUM.
	 */
	public class ConstraintType {
		public static final int CT_INTRANGE					= 1;
		public static final int CT_ENUM						= 3;
		public static final int CT_DIMENSION				= 4;
	}

	public class PropertyUsageType {
		public static final int USERNAME					= 1;
		public static final int PASSWORD					= 2;
		public static final int EXTERNAL_USERNAME			= 3;
		public static final int EXTERNAL_PASSWORD			= 4;
		public static final int INVISIBLE			        = 5;

	}

	/**
	 * None is 0 here while ActionMode.None is 1; each class sets its own base.
	 */
	public class SearchType {
		public static final int None			= 0;
		public static final int Free			= 1;
		public static final int Global			= 2;
		public static final int FreeWithTag		= 3;
		public static final int Structured		= 4;
	}

	/**
	 * Each value is the exact key string, case included; "useGfm" begins lower-case, unlike the
	 * others.
	 */
	public class CompositeData {
		// --- CompositeData member constants ---------
		public static final String CD_ACTION_ALIGN	  	= "ActionAlign";
		public static final String CD_NOINSTANCE        = "NotTiedToInstance";
		public static final String CD_AUTOREFRESH  	    = "AutoRefresh";
		public static final String CD_ALTFILTER	  		= "AltFilter";
		public static final String CD_ALTFILTER2	  	= "AltFilter2";
		public static final String CD_USECTXINFILTER	= "UseCtxInFilter";
		public static final String CD_SEARCHCMD	  		= "SearchCmd";
		public static final String CD_PAGESIZE	  		= "PageSize";
		public static final String CD_BUTTONWIDTH       = "ButtonWidth";
		public static final String CD_FONTSIZE          = "FontSize";
		public static final String CD_MENU_COLORSCHEME  = "MenuColorScheme";
		public static final String CD_USEGFM            = "useGfm";
		public static final String CD_SHOWHEADER        = "ShowHeader";
		public static final String CD_USE_CTX_TZ        = "UseCtxTZ";


		public static final String CD_FREESEARCH	  	= "FreeSearch";
		public static final String CD_LIST_EVENT_DATA	= "ListEventData";
	}

	public class DISPLAYMESSAGE {
		public static final int MILLISECONDSTODISPLAYMESSAGE = 15000; //15 seconds length
		/**
		 * 3000 ms, a fifth of the 15000 ms above.
		 */
		public static final int MILLISECONDSTODISPLAYMESSAGE2 = 3000;
	}

	public static class Text {
		public static final String RESETCACHE = "Reset cache";
		public static final String ENDTASK = "End Application";
		public static final String SET = "Set";
		public static final String WELCOME_MESSAGE = "Please wait while the application loads...";
	}


	/**
	 * Short codes of two or three letters, except MinHeightLines and MaxHeightLines, which use
	 * four ("HLMn", "HLMx").
	 */
	public class NodeKey {
		public static final String Node 		= "ND";
		public static final String Attribute 	= "AT";
		public static final String Value 		= "VL";
		public static final String Type 		= "TP";
		public static final String FontSize 	= "FS";
		public static final String Foreground 	= "FG";
		public static final String AltForeground = "AFG";
		public static final String Background 	= "BG";
		public static final String AltBackground = "ABG";
		public static final String Italic 		= "IT";
		public static final String Bold 		= "BL";
		public static final String Underline 	= "UL";
		public static final String Expression 	= "EX";
		public static final String ID 			= "ID";
		public static final String LeftOperand 	= "LO";
		public static final String RightOperand = "RO";
		public static final String Operator 	= "OP";
		public static final String Visible 		= "VI";
		public static final String DefaultStyle	= "DF";
		public static final String Orientation 	= "OR";
		public static final String HorizontalAlignment 	= "HA";
		public static final String VerticalAlignment = "VA";
		public static final String Padding 		= "PD";
		public static final String HeightPercent = "HP"; 
		public static final String HeightPixels = "HX"; 
		public static final String WidthPercent = "WP"; 
		public static final String WidthPixels = "WX"; 
		public static final String MinHeightLines = "HLMn"; 
		public static final String MaxHeightLines = "HLMx";

		/**
		 * Padding sub-keys are full upper-case words rather than short codes.
		 */
		public class PaddingKeys {
			public static final String Top 		= "TOP";
			public static final String Bottom 	= "BOTTOM";
			public static final String Left 	= "LEFT";
			public static final String Right 	= "RIGHT";						
		}		
	}

	/**
	 * Listed out of numeric order, but together they cover 1 to 7 exactly once each.
	 */
	public class NodeType {
		public static final int ImagePropValue 	= 5;
		public static final int ImageStatic 	= 6;
		public static final int Group 			= 1;
		public static final int Action 			= 7;
		public static final int TextPropName	= 3;
		public static final int TextPropValue 	= 2;
		public static final int TextStatic 	= 4;
	}


	/**
	 * Codes 1 to 14 in sequence. PredefAction uses negative ids instead, so the two sets cannot
	 * overlap.
	 */
	public class PredefActionType {
		public static final int Load 			= 1;
		public static final int Delete 			= 2;
		public static final int Save 			= 3;
		public static final int New 			= 4;
		public static final int Cancel 			= 5;
		public static final int Search 			= 6;
		public static final int Previous 		= 7;
		public static final int Next 			= 8;
		public static final int Set 			= 9;
		public static final int ModalRet 		= 10;
		public static final int ModalClose 		= 11;
		public static final int CustomAction	= 12;
		public static final int Back			= 13;
		public static final int AddRecord		= 14;
	}

	public class NodeOperators {
		public static final int Equals 			= 1;
		public static final int NotEquals 		= 2;
		public static final int GreaterThan 	= 3;
		public static final int LessThan 		= 4;
		public static final int GreaterThanEquals 	= 5;
		public static final int LessThanEquals 		= 6;
	}

	public class ActionMode {
		public static final int None			= 1;
		public static final int WebSvc			= 2;
		public static final int WebPage			= 3;
		public static final int JS				= 4;
	}

	public class PredefAction
	{
		// Internal action ids
		public static final int New				= -1;
		public static final int Save			= -2;
		public static final int Cancel			= -3;
		public static final int Delete			= -4;
		public static final int Login			= -5;
		public static final int Open			= -6;
	}

	public class SyncKey
	{
		public static final int FIRSTLAUNCH	= 1;
		public static final int EVERYLAUNCH	= 2;
		public static final int USER		= 3;
		public static final int CUSTOMACTION		= 4;

	}



	/**
	 * INVALID is -1. The positive codes run 1 to 25 and are not listed in order; 10, 11, 17, 23
	 * and 24 are unused.
	 */
	public class CompositeType { //member type
		public static final int INVALID				= -1;
		public static final int TABLEVIEW			= 1;
		public static final int FORMVIEW			= 2;
		public static final int ITEMVIEW			= 3;
		public static final int MENU				= 4;
		public static final int LOGIN				= 5;
		public static final int SEARCHVIEW			= 6;
		public static final int HTMLVIEW			= 7;
		public static final int REPORT				= 8;
		public static final int GOTOVIEW			= 9;
		public static final int CUSTOMWIZ			= 15;
		public static final int POLL				= 16;
		public static final int TAGCLOUD			= 20;
		public static final int NWHEADER			= 21;
		public static final int BREADCRUMBS			= 22;
		public static final int CUSTOM				= 25;  // member type
		public static final int AD          		= 18;  // member type
		public static final int NOTIFICATION        = 19;  // member type

		public static final int CATEGORYVIEW		= 13;
		public static final int LISTVIEW			= 14;
		public static final int LAYOUTMGR			= 12;

	}

	public class Layout
	{
        public static final int LAYOUT_ID_NO_LOGIN_HOME_LAYOUT = 12000810;
        public static final int LAYOUT_BB_CLIENT_LOGIN = 12000584;
        public static final int LAYOUT_BB_CLIENT_ACTIVATION = 12000592;
        public static final int LAYOUT_MOBILE_CLIENT_NOTIFICATIONS = 12000610;
        public static final int LAYOUT_SETTINGS = 12000622;
	}

	/**
	 * Panel codes start at 0 for ROOT and run to 3.
	 */
	public class PANELTYPE {
		public static final int ROOT				= 0;
		public static final int BODY				= 1;
		public static final int ACTION				= 2;
		public static final int ADS					= 3;
	}

	public class Device {
		public static final int ADD					= 1;
		public static final int BB					= 2;
	}

}
