/*
 * Holds the application's shared text in one place: a server address, image file names, storage
 * key names, scanner field names, dialog and status messages, and action labels, grouped into
 * nested classes by purpose. Callers read the fields directly; nothing here is computed and no
 * class has behaviour. The nested constants are compile-time String constants, which Java copies
 * into each class that reads them, so an edited value takes effect there only once those classes
 * are recompiled. The four top-level fields are not final, so any code may reassign them at
 * runtime, and every later read sees the new value.
 */
package renvolia.mobile.framework;

public class ConstantString  {
	/**
	 * Not final, unlike the grouped constants, so readers get whatever value was last assigned
	 * rather than a copy fixed when they were compiled.
	 */
	public static String STR_URL = "http://www.sample-vendor.example/ODoggy/web"; // Application server URL

	/**
	 * Carries an images/ directory prefix, whereas the names in Images below are bare file names
	 * with no directory.
	 */
	public static String IMG_CAM_DISABLED = "images/camdisabled.jpg";

	/**
	 * Mutable like STR_URL; an assignment here changes the text for every later read.
	 */
	public static String STR_APP_TITLE = ""; // Tag-line for the application
	public static String STR_APP_FOOTER = "© 2015 Sample Labs LLC.";

	/**
	 * Static nested class, so its constants are read as ConstantString.CameraCode.X without any
	 * instance of the outer class.
	 */
	public static class CameraCode{
		public static final String SCANRESULT = "SCAN_RESULT";
		public static final String SCANRESULTFORMAT = "SCAN_RESULT_FORMAT";
		public static final String QRCODE = "QR_CODE";
		public static final String QRCODEMODE = "QR_CODE_MODE";	
		/**
		 * A prefix ending in a colon, unlike its neighbours, which are upper-case names joined
		 * with underscores.
		 */
		public static final String EMAILDELIM = "EMAIL:"; 
		public static final String SCANMODE="SCAN_MODE";
	}

	/**
	 * The same Cancel text also exists as Message.CANCEL and PredefAction.STR_ACTION_CANCEL; these
	 * are independent constants, so changing one leaves the others as they are.
	 */
	public static class ConfirmationString {
		public static final String CANCEL = "Cancel";
		public static final String OK = "OK";
	}

	/**
	 * All six values differ and each ends in store, so none of them equals another or any name in
	 * StoreItemKey.
	 */
	public static class StoreKey {
		public static final String Layout 		= "layoutstore";
		public static final String Credential 	= "credentialstore";
		public static final String Image 		= "imagestore";
		public static final String Advt 		= "advtstore";
		public static final String VersionInfo 	= "versionstore";
		public static final String FilterResult = "filterresstore";
	}
	
	/**
	 * Each value spells out its field name exactly, with the same mixed case.
	 */
	public static class StoreItemKey{
		public static final String UserName 	= "UserName";
		public static final String Password  	= "Password";
		public static final String LoginStatus	= "LoginStatus";
	}
	
	/**
	 * An inner class, not a static one: its constants are still read as ConstantString.Message.X
	 * with no instance, but creating a Message object would need an enclosing ConstantString.
	 */
	public class Message {		
		public static final String MESSAGE_DEVICE_NOT_AUTHORIZED_FOR_PURCHASE = "Your device is not authorized to make purchases";
		/**
		 * The \' escapes produce plain apostrophes around View the Dogs.
		 */
		public static final String MESSAGE_THANKYOU_FOR_PURCHASE = "Thank you for your purchase. You may now select \'View the Dogs\' to view your pet.";
		public static final String STR_ERROR_INVALIDMASTER ="Invalid master layout";		
		/**
		 * A sentence fragment with no trailing space or question mark, so any text joined after it
		 * has to supply its own space and ending.
		 */
		public static final String STR_CONFIRMATION = "Are you sure you want to";
		public static final String CANCEL = "Cancel";
		public static final String RESETSUCCESSFUL = "Reset Successful";
		/**
		 * Ends in a colon with no trailing space, so a value joined after it sits directly against
		 * the colon unless a space is added.
		 */
		public static final String URLSETSUCCESSFUL="Now your URL is :";
		public static final String STR_INSTANCEDATAINVALID="Invalid instance data";
		public static final String CREATEBEFOREACTION = "Please create the instance before performing this action.";
		public static final String SAVEBEFOREACTION = "Please click save before performing this action.";
		/**
		 * The embedded \n splits this message into two lines wherever the display honours line
		 * breaks.
		 */
		public static final String IDCOLUMNMISSING = "Unable to perform this action.\nYou have not selected any row OR the selected row does not have an ID associated with it.";
		
		public static final String NO_CONNECTION ="Unable to connect to the server. Please try again when there is network coverage";
		public static final String STR_REQUIRED_FIELDS = "Following fields cannot be left empty";
		
		public static final String PROPERTYERROR="Following Field(s) are invalid";
		public static final String SAVEDISCARDCHANGES =  "Changes made" ;
		public static final String DISCARDCHANGES =  "Discard"  ;
		public static final String STR_CONFIRM_DISCARD = "This action will ignore all the changes made. Do you want to continue?";
		public static final String INVALIDDATA =  "Data is not valid"  ;
		public static final String SYNC_CONFIRMATION = "You have chosen to synchronize your device with the latest information on the server. This may take several moments, do you want to continue?";
		public static final String SYNC_REQUIRED = "Please click on refresh icon to synchronize your device";
		public static final String STR_LOAD_DATA_FAILED = "Failed to load data.";
		public static final String STR_SAVE_FAILED = "Save failed.";
		public static final String STR_WAIT = "please wait...";
		public static final String STR_IMAGE_LOAD_FAILED = "Could not get the bytecodes for the image";
		public static final String STR_NO_INFO = "No information available";
		public static final String STR_MORE = "Show more...";
		public static final String STR_LOADING = "Loading...";
		public static final String STR_NO_MORE_DATA = "No more data.";
		public static final String STR_LOGIN_FAILED = "Login failed";
		public static final String STR_INSTANCE_SAVED = "Saved successfully.";
		public static final String STR_INSTANCE_CREATED = "Item created successfully.";
		public static final String SignInText = "Please use the email address you used to register for the event.";
		public static final String STR_GENERALERROR = "An error occured.";
		/**
		 * Short labels, one for each kind of field check, running from mandatory through password
		 * mismatch.
		 */
		public static final String STR_MANDATORYPROPERTYFAILURE = "Mandatory field";
		public static final String STR_UNIQUEPROPERTYFAILURE = "Unique field";
		public static final String STR_OUTOFRANGEPROPERTYFAILURE = "Out of range";
		public static final String STR_OUTOFENUMPROPERTYFAILURE = "Invalid selection";
		public static final String STR_FORMATPROPERTYFAILURE = "Format failure";
		public static final String STR_PATTERNPROPERTYFAILURE = "Pattern failure";
		public static final String STR_PROPERTYSIZEFAILURE = "Exceeds the length";
		public static final String STR_PASSWORDMISMATCHFAILURE = "Passwords do not match";
		public static final String DOWNLOADING_CONTENT = "Downloading in progress, please do not abort. This may take a few moments";
		public static final String UPDATING_CONTENT = "Updating application content";
	}
	/**
	 * Also an inner class; its values are the visible captions for the built-in actions.
	 */
	public class PredefAction{
		public static final String STR_ACTION_NEW = "New";
		public static final String STR_ACTION_DELETE = "Delete";
		public static final String STR_ACTION_OPEN = "Open";
		public static final String STR_ACTION_CANCEL = "Cancel";
		public static final String STR_ACTION_LOGIN = "Sign In";
		public static final String STR_ACTION_SAVE = "Save";
	}
	
	/**
	 * Inner class of bare file names that mix .png and .jpg extensions, so each entry has to match
	 * its file's name and extension exactly.
	 */
	public class Images{
		public static final String HEADER_IMAGE         = "header.png";
		public static final String SYNC_IN_PROGRESS     = "syncing.png";
		public static final String WHITE                = "white.png";
		public static final String NOTIFY_IMAGE         = "notification.png";
		public static final String RENVOLIA_SPLASH       = "splash.png";
		public static final String RENVOLIA_FOOTERLOGO   = "sponsor.png";
		public static final String RENVOLIA_LOGO         = "bravuralogo.png";
		public static final String DEFAULT_AD           = "samplesponsor.png";
		public static final String SYNC_IMAGE           = "update.png";
        
		public static final String INFO                 = "info.png";
		public static final String SCHEDULE             = "schedule.png";
		public static final String APPT                 = "appointments.png";
        public static final String MYSTUFFS             = "mystuffs.png";
		public static final String PROFILE 		        = "profile.png";
		public static final String AGENDA 		        = "agenda.png";
		public static final String LEADS                = "leads.png";
		
		public static final String ANNOUNCEMENTS        = "announcements.png";
		public static final String ANNOUNCEMENTS1       = "announcements1.jpg";
		public static final String RENVOLIA_USER         = "user1.jpg";
		public static final String MESSAGE              = "message.png";
		public static final String MESSAGES             = "messages.jpg";
		public static final String ATTENDEES            = "attendees.jpg";
		public static final String EXHIBITORS           = "exhibitors.png";
		public static final String MSCAN                = "mscan.png";
		public static final String SCHEDULEDAPPTS 		= "scheduledappts.png";
		public static final String REJECTEDAPPTS 		= "rejectedappts.png";
		public static final String CANCELLEDAPPTS 		= "cancelledappts.png";
		public static final String APPTFORME 			= "apptsforme.png";
		public static final String APPTBYME 			= "apptsbyme.png";
		/**
		 * The only lower-case field name in this class; its value is that name with .png added.
		 */
		public static final String welcome_image        = "welcome_image.png";
		public static final String SCAN 				= "scan.png";

	}
}
