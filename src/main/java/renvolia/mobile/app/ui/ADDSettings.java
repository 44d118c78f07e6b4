/*
 * Builds a small settings panel with an End Application button, a Reset cache button and a URL
 * field with a Set button, and handles their clicks. The constructor creates every widget inside
 * the inner vertical `layout` and tags each button with an Integer id from Constants.IdNumber.
 * onClick switches on that tag to reset the device store, end the process, or save the typed URL
 * to the app config, then shows a status message through ADDConfirmation. Show must be called to
 * put `layout` on a panel, because the constructor never adds it to this LinearLayout.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.IDevStore;

public class ADDSettings extends LinearLayout implements View.OnClickListener{	 
	/**
	 * Read from ADDScreenActivity._currentActivity when the object is built, so a current activity
	 * must already be set at construction time.
	 */
	Activity act= ADDScreenActivity._currentActivity;
	private Button _btnResetCache;
	private Button _btnEndTask;
	private Button _set;
	private EditText _urlBox;
	LinearLayout layout;


	public ADDSettings(){
		this(null);
	}
	
	 public ADDSettings(AttributeSet attribSet)
	   {
		 super(ADDScreenActivity._currentActivity, attribSet);
		 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		 LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		 // The URL box gets a fixed pixel width from getPxlFromDpi (lp2), while the buttons use
		 // lp.
		 int urlWidth=((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(ADDConstants.FieldSettings.TEXTVIEW_WIDTH);
		 LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(urlWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0); 					
			_btnResetCache = CreateButton(act,"Reset cache",Constants.IdNumber.RESETCACHE, lp);
			_btnEndTask = CreateButton(act,"End Application",Constants.IdNumber.ENDTASK, lp);	
		  // `layout` holds all the widgets but is not attached to this view; Show hands it to a
		  // panel.
		  layout=new LinearLayout(act);
		  LinearLayout UrlLayout=new LinearLayout(act);
		  UrlLayout.setOrientation(HORIZONTAL);
		  _urlBox=new EditText(act);
		  // The box starts with the configured URL, so pressing Set without editing writes the
		  // same value back.
		  _urlBox.setText( Application.getTheConfig().getUrl());
		  _urlBox.setLayoutParams(lp2);
		  _set = CreateButton(act,"Set",Constants.IdNumber.SET, lp);
		  layout.setOrientation(VERTICAL);
		  UrlLayout.addView(_urlBox);	
		  UrlLayout.addView(_set);
		  layout.addView(_btnEndTask);
		  layout.addView(_btnResetCache);
		  layout.addView(UrlLayout);	   
	   }
	
	 /**
	  * Every button shares this object as its click listener, and the Integer tag is the only
	  * thing onClick uses to tell them apart.
	  */
	 private Button CreateButton(Activity act, String text, Integer tag, LayoutParams lp) {
		 Button btn = new Button(act);
		 btn.setText(text);
		 btn.setOnClickListener(this);
		 btn.setTag(tag);	
		 btn.setLayoutParams(lp);
		 return btn;
	 }
	 
	 public void onClick(View v) 
	 {
		 // The tag is unboxed for the switch, so it must be a non-null Integer. A tag that matches
		 // none of the three cases leaves message null, and nothing is shown.
		 Integer key = (Integer)v.getTag();
		String message=null;
		ADDConfirmation addconf=new ADDConfirmation();
		switch (key) {
		case Constants.IdNumber.RESETCACHE: { // Reset cache						
			IDevStore _devStore = Application.getTheApp().GetDeviceFactory().GetStore();
			_devStore.Reset();	
			 message="Reset Successful";
			break;
		}
		case Constants.IdNumber.ENDTASK: { // EndtaSK
			// This case sets no message: after restartPackage the activity is finished and the
			// process is killed, so the status step after the switch is never reached.
			ActivityManager aM = (ActivityManager) ADDScreenActivity._currentActivity.getApplicationContext().getSystemService(Activity.ACTIVITY_SERVICE);
		      /* Restart Logic */
		      aM.restartPackage(ADDScreenActivity._currentActivity.getApplicationContext().getPackageName());

		      ADDScreenActivity._currentActivity.finish();
		      // restartPackage no longer ends the calling process, so it ends itself as the back key does on home
		      android.os.Process.killProcess(android.os.Process.myPid());
					break;
		}
		case Constants.IdNumber.SET: {
			Application.getTheConfig().setUrl(_urlBox.getText().toString());
			 // The message reads the URL back from the config after setUrl, so it shows what the
			 // config now holds rather than the raw box text.
			 message="Now your URL is :"+ Application.getTheConfig().getUrl();				
			break;
		}
		}	
		// Only the reset and set cases produce a message.
		if(message!=null)
		addconf.showStatus(message );
	 }

	 public void Show(ADDPanel panel) { 
	 	panel.add(layout);
	 }  
}
