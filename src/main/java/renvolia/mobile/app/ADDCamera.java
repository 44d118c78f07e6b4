/*
 * Starts an external QR scanner for a custom view and passes back what it read. onCreate finds the
 * view through ADDMainScreen.get using the "id" extra and posts the launch to the main handler.
 * onActivityResult then hands the scanned text and format, or empty strings, to the view's Notify
 * and finishes this activity.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import renvolia.mobile.app.ui.ADDCustomView;

public class ADDCamera extends Activity {
	ADDCustomView _customView;
	public void show(ViewGroup vg)
	{
		// This is an implicit intent, so an installed app must handle this scan action, or
		// startActivityForResult throws ActivityNotFoundException.
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		startActivityForResult(intent, 0);
	}
    /** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an "id" int extra; when the intent carries no extras, getExtras returns null
        // and this line throws.
        int id = getIntent().getExtras().getInt("id");
       
        _customView = (ADDCustomView)ADDMainScreen.get(id);
		ADDApp.getMainHandler().post(new Runnable() {
			public void run() {
				try
				{
					show(null);
				} 
				catch(Exception ex)
				{
					ex.printStackTrace();
					// No scanner to start: the view gets the cancelled answer and this screen closes.
					onActivityResult(0, RESULT_CANCELED, null);
				}
			}
		});
    }
    public void onActivityResult (int requestCode, int resultCode, Intent intent) {
    	 // Both stay empty unless request 0 came back with RESULT_OK.
    	 String contents = "";
         String format = "";
         switch (requestCode) {
         case 0:
             if (resultCode == RESULT_OK)
            {
                 contents = intent.getStringExtra("SCAN_RESULT");
                 format = intent.getStringExtra("SCAN_RESULT_FORMAT");
            }
        break;
        default:

        }
        if (_customView != null)
        	_customView.Notify(requestCode,contents,format);
        finish();
    }
}
