/*
 * Starts a home-screen activity by looking up its ADDMainScreen through the index passed in the
 * launching intent. If the lookup returns null, the app is torn down and this activity is handed
 * to it. Otherwise the screen is rebound to this activity, the activity gets a new progress dialog
 * and the screen's show callback runs.
 */
package renvolia.mobile.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import renvolia.mobile.framework.Trace;

public class ADDHomeScreenActivity extends ADDScreenActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateHome(savedInstanceState);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The launching intent must carry extras; a missing "id" key reads as 0.
		_index = extras.getInt("id");
		_screen = (ADDMainScreen) ADDMainScreen.get(_index);

		if (_screen == null) {
			// screen lost with the process: reinitialise the app
			try {
				Trace.WriteInfo("ADDHomeScreenActivity.OnCreate",
						"Recovering process state for"
								+ Integer.toString(_index));
				ADDApp.getTheApp().UnInit();
				ADDApp.getTheApp().setActivity2(this);

			} catch (Exception e) {
				e.printStackTrace();
				Trace.WriteInfo("ADDHomeScreenActivity.OnCreate",
						e.getMessage());
			}
		}

		else {
			Trace.WriteInfo("ADDScreenActivity.OnCreate",
					"Recovering activity state for" + Integer.toString(_index));
			_screen.setScreenActivity(this);
			
			_progressdialog=new ProgressDialog(this);

			_screen._showCallback.Call(null, null);

		}
		
		
	}

}
