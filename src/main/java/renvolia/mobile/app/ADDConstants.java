/*
 * Collects fixed values that the app's UI code reads: accessor methods that return resource ids
 * from the generated R class, and nested holders of sizes, colors, date labels and small integer
 * codes. Every field is static and final, so nothing needs an instance and no value changes at
 * runtime. The CustomR methods wrap each id in a method call, so callers reach resources through
 * this class instead of naming R directly. Some values repeat across holders, such as the blue
 * used for list text, title background and root background. Each copy is a separate constant and
 * must be edited on its own.
 */
package renvolia.mobile.app;

import android.graphics.Color;

import renvolia.mobile.app.onlinedoggy.R;

public class ADDConstants {

	/**
	 * Mirrors part of R's nested layout (string, layout, id, style, color, attr, drawable) with
	 * one no-argument method per resource, each returning the matching R id as is except where
	 * noted below.
	 */
	final public static class CustomR {
		public static final class string {
			public static final int app_name() { return R.string.app_name; }
			public static final int RenvoliaStore_onCreate() { return R.string.RenvoliaStore_onCreate; }
			public static final int RenvoliaStore_onUpgrade() { return R.string.RenvoliaStore_onUpgrade; }
		}
		public static final class layout {
			public static final int tabhost() { return R.layout.tabhost; }
			public static final int homegridmenu() { return R.layout.homegridmenu; }
			public static final int gridmenulayout() { return R.layout.gridmenulayout; }
			public static final int number_picker() { return R.layout.number_picker; }
			public static final int number_picker_edit() { return R.layout.number_picker_edit; }
			public static final int pager() { return R.layout.pager; }
			public static final int seachcontrol() { return R.layout.seachcontrol; }
		}
		public static final class id {
			public static final int homegridmenu() { return R.id.homegridmenu; }
			public static final int ItemLayout() { return R.id.ItemLayout; }
			public static final int menuItemImage() { return R.id.menuItemImage; }
			public static final int menuItemLabel() { return R.id.menuItemLabel; } 
			public static final int timepicker_input() { return R.id.timepicker_input; }			
			public static final int increment() { return R.id.increment; }			
			public static final int decrement() { return R.id.decrement; }
			public static final int search_editbox() { return R.id.search_editbox; }			
			public static final int image_btn_search() { return R.id.image_btn_search; }
			public static final int TextView01() { return R.id.TextView01; }
			public static final int ListImage() { return R.id.ListImage; }
			public static final int MenuImage() { return R.id.MenuImage; }
			public static final int TRPager() { return R.id.TRPager; }
			public static final int ButtonPrev() { return R.id.ButtonPrev; }
			public static final int ButtonNext() { return R.id.ButtonNext; }
		}
		public static final class style {
			public static final int ADDTheme() { return R.style.ADDTheme; }
		}
		public static final class color {
			public static final int bright_text_dark_focused() { return R.color.bright_text_dark_focused;}
		}
		
		public static final class attr {
			
		}
		public static final class drawable {
			public final static int appointments(){return R.drawable.appointments;}
			public final static int myschedule() { return R.drawable.myschedule;}
			public final static int scheduledappts() {return R.drawable.scheduledappts;}
			public final static int rejectedappts() { return R.drawable.rejectedappts;}
			public final static int cancelledappts() {return R.drawable.cancelledappts;}
			public final static int scan() {return R.drawable.scan;}
			public final static int messages() {return R.drawable.messages;}
			public final static int mystuffs() {return R.drawable.mystuffs;}
			public final static int schedule() {return R.drawable.schedule;}
			public final static int exhibitors() {return R.drawable.exhibitors;}
			public final static int attendees() {return R.drawable.attendees;}
			public final static int leads() {return R.drawable.leads;}
			public final static int right() {return R.drawable.right;}
			public final static int tab_press() {return R.drawable.tab_press;}
			public final static int info() {return R.drawable.info;}
			public final static int agenda() {return R.drawable.agenda;}
			public final static int timepicker_down_btn() {return R.drawable.timepicker_down_btn;}
			public final static int timepicker_input(){return R.drawable.timepicker_input;}
			public final static int timepicker_input_disabled() {return R.drawable.timepicker_input_disabled;}
			public final static int timepicker_up_btn() {return R.drawable.timepicker_up_btn;}
			public final static int timepicker_down_selected() {return R.drawable.timepicker_down_selected;}
			public final static int timepicker_down_pressed() {return R.drawable.timepicker_down_pressed;}
			public final static int timepicker_up_selected() {return R.drawable.timepicker_up_selected;}
			public final static int timepicker_up_pressed() {return R.drawable.timepicker_up_pressed;}
			public final static int timepicker_input_selected() {return R.drawable.timepicker_input_selected;}
			public final static int timepicker_input_pressed() {return R.drawable.timepicker_input_pressed;}
			public final static int timepicker_down_disabled(){return R.drawable.timepicker_down_disabled;}
			public final static int timepicker_down_disabled_focused(){return R.drawable.timepicker_down_disabled_focused;}
			public final static int timepicker_up_disabled() { return R.drawable.timepicker_up_disabled;}
			public final static int timepicker_up_disabled_focused() { return R.drawable.timepicker_up_disabled_focused;}
			public final static int bravuralogo() {return R.drawable.bravuralogo;}
			public final static int announcements() { return R.drawable.announcements;}
			/**
			 * Returns the list_selector_background_disabled drawable, so the resource name differs
			 * from the method name; look up that resource when changing this image.
			 */
			public final static int menuitem_background_unselected() { return R.drawable.list_selector_background_disabled; }
			public final static int icon() { return R.drawable.icon;}
			public final static int menuitem_background_focus9() { return R.drawable.menuitem_background_focus9;}
			public final static int message() {return R.drawable.message;}
			public final static int syncing() { return R.drawable.syncing;}
			public final static int header() { return R.drawable.header;}
			public final static int update() { return R.drawable.update;}
			public final static int splash() { return R.drawable.splash;}
			public final static int notification() { return R.drawable.notification; }
			public final static int app_icon() { return R.drawable.app_icon;}
			public final static int user1() { return R.drawable.user1;}
			public final static int announcements1() {return R.drawable.announcements1;}
			public final static int welcomeborder_1() { return R.drawable.welcomeborder_1;}
			public final static int mscan() { return R.drawable.mscan;}
			public final static int myprofile() {return R.drawable.myprofile;}
			public final static int apptsforme() { return R.drawable.apptsforme;}
			public final static int apptsbyme() { return R.drawable.apptsbyme;}
			public final static int profile() { return R.drawable.profile;}
		}
	}
	
	/**
	 * PANEL is an inner, non-static class, but its int fields are compile-time constants, so they
	 * are read as ADDConstants.PANEL.NAME without any instance. ADS_HEIGHT, HEADER_FOOTER_MARGIN
	 * and STD_MARGIN are zero, so they add nothing to any size or margin they are summed into.
	 */
	public class PANEL {		
		public static final int HEADER_HEIGHT = 40;
		public static final int NOTIF_ICONHEIGHT=25;
		public static final int NOTIF_ICONWIDTH=45;
		public static final int GOTO_HEIGHT = 50;
		public static final int MENU_HEIGHT = 50;
		public static final int FOOTER_HEIGHT = 30;
		public static final int FOOTER_FONTHEIGHT =12;
		public static final int LYTHDR_HEIGHT = 32;
		public static final int ADS_HEIGHT = 0;
		public static final int HEADER_FOOTER_MARGIN = 0;
		public static final int STD_MARGIN = 0;
	}
	
	/**
	 * ADSHEIGHT here is 27 while PANEL.ADS_HEIGHT is 0; they are separate values, and changing one
	 * leaves the other as is.
	 */
	public class SIZE {
		public static final int ADSHEIGHT = 27;
	}
	
	/**
	 * Colors are packed ARGB ints; Color.rgb sets alpha to 255, so every rgb entry below is fully
	 * opaque.
	 */
	public static class COLOR {
		
		public static final int BORDERCOLOR = Color.WHITE;
		public static final int COMPTITLECOLOR = Color.WHITE;
		public static final int BODYCOLOR = Color.BLACK;
		public static final int ACTIONBODYCOLOR =Color.BLACK;
		
		public static final int LIST_TEXT1 = Color.rgb(0,51,102);
		public static final int LIST_TEXT2 = Color.rgb(12,79,153);
		public static final int GRID_IMGBG_COLOR = Color.BLACK;
		public static final int GRID_TEXT_COLOR = Color.WHITE;
		public static final int GRID_BG_COLOR = Color.BLACK;
		public static final int ADS_BG_COLOR = Color.WHITE;
		public static final int AD_SEPARATOR_BG_COLOR = Color.GRAY;
		
		public static class List {
			/**
			 * Two half-transparent colors, since alpha 128 of 255 is about 50 percent opacity. The
			 * array length is 2, so any index outside 0..1 throws ArrayIndexOutOfBoundsException.
			 */
			public static final int[] colors = {Color.argb(128, 133, 165, 202), Color.argb(128, 172, 187, 205)};				
		}
		
		/**
		 * Same value as LIST_TEXT2 and ROOTBGCOLOR, rgb(12, 79, 153); the three are independent
		 * constants.
		 */
		public static final int COMPOSITETITLEBGCOLOR = Color.rgb(12, 79, 153);
		public static final int LIST_SEPARATOR = Color.WHITE;
		
		public static final int ROOTBGCOLOR = Color.rgb(12, 79, 153);
		
		public static final int APPFOOTERCOLOR=Color.WHITE;
		public static final int APPTITLECOLOR=Color.BLACK;
		
		public static final int APPTITLEBGCOLOR=Color.WHITE;
		public static final int APPFOOTERBGCOLOR=Color.DKGRAY;
	}	
	
	/**
	 * Sizing numbers for form fields, buttons, pager buttons and the tab menu; the nested Margin
	 * and Button classes group the bottom margins and the width factor.
	 */
	public static class FieldSettings {
	
		
		public static final int TESTSIZE_OFFSET = 6;
		
		public static class Margin {
			public static final int LABEL_BOTTOM = 5;
			public static final int FIELD_BOTTOM = 13;
		}
	
		public static final int DEFAULTTEXT_HEIGHT = 18;
		public static final int LYT_HDR_FONTSIZE = 18;
		public static final int BUTTON_WIDTH = 120;
		public static final int BUTTON_FONTSIZE = 16;
		public static final int TEXTVIEW_WIDTH = 220;
		
		public static final int PT_STRING_HT_LINES = 1;
		public static final int ROW_NODE_DEFAULT_HT = 2;
		public static final int PAGERBUTTON_HEIGHT=30;
		public static final int PAGERBUTTON_WIDTH=40;
		public static final int TABMENU_HEIGHT=30;
		
		/**
		 * Max and min are both 3, so a text view given both limits is held at exactly three lines.
		 */
		public static final int PT_TEXT_MAX_LINES=3;
		public static final int PT_TEXT_MIN_LINES=3;
		
		
		public class Button {
			/**
			 * A double fraction: multiplying an int width by it yields a double that needs a cast
			 * back to int, which truncates, e.g. 120 * .33 = 39.6 becomes 39.
			 */
			public static final double WIDTH_REDUCTION_FACTOR = .33;
		}
	}	
	public class DialogConstants {
		
	}
	
	 /**
	  * Dialog titles and 12-hour clock labels; TWELVE and TWELVEPM give the same hour as a number
	  * and as display text.
	  */
	 public static class DateConstants {
		 public static final String DATETIME = "Change Date Time";
		 public static final String DATE = "Change Date";
		 public static final String TIME = "Change Time";
		 public static final String TWELVEPM = ("12:00 PM");
		 public static final String AM = "AM";
		 public static final String PM = "PM";
		 public static final int TWELVE = 12;
	 }
	/**
	 * Landscape and Portrait are plain int codes, 0 and 1, compared as ints.
	 */
	public static class Orientation {
		final public static int Landscape = 0;
		final public static int Portrait = 1;
	}	
	
	/**
	 * RESULT_CLOSE_ALL is the int code 1; code that compares a result against it must use this
	 * same constant.
	 */
	public static class REASON {
		public static final int RESULT_CLOSE_ALL = 1;

	}

}
