package renvolia.mobile.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import renvolia.mobile.framework.Trace;

/**
 * Launch screen that shows a splash image and a loading message while the application object
 * initializes.
 */
public class ADDActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The welcome layout is set before setActivity, so it is already on screen while Init
		// runs.
		setWelcomeScreen();
		ADDApp.getTheApp().setActivity(this);
		Trace.WriteInfo("ADDActivity", "onCreate");
	}
	private void setWelcomeScreen() {
		ViewGroup vg = new LinearLayout(this);
		((LinearLayout) vg).setOrientation(LinearLayout.VERTICAL);
		ImageView iv = new ImageView(this);
		ViewGroup vg1 = new LinearLayout(this);
		Drawable drwable= getResources().getDrawable(ADDConstants.CustomR.drawable.splash());
		Drawable borderDrwable = getResources().getDrawable(ADDConstants.CustomR.drawable.welcomeborder_1());		
		iv.setImageDrawable(drwable);		
		LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0);
		lpimg.gravity = Gravity.CENTER;
		iv.setLayoutParams(lpimg);
		LinearLayout.LayoutParams vg1Params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0);
		vg1Params.gravity = Gravity.CENTER;
		vg1.setLayoutParams(vg1Params);
		vg1.addView(iv);
		vg1.setBackgroundDrawable(borderDrwable);
		// lpimg is shared with the image view, so the outer layout is also full width,
		// wrap-content and centered.
		vg.setLayoutParams(lpimg);
		vg.addView(vg1);
		TextView statusVs = new TextView(this);
		statusVs.setText("Please wait while the application loads...");
		LinearLayout statusLayout = new LinearLayout(this);
		statusLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		statusLayout.addView(statusVs);
		vg.addView(statusLayout);
		setContentView(vg);
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Uses the application context, so the toast does not depend on this activity's window.
		Toast.makeText(ADDApp.getTheApp(), "Restoring the Application", Toast.LENGTH_LONG).show();
	}
}
