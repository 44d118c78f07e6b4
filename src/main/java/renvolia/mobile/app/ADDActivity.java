/*
 * Shows a splash screen while the app starts. onCreate builds a vertical layout in code, with the
 * splash image inside a bordered frame and a wait message below it. It then registers itself with
 * the application object, which runs the one-time setup. The content view is set before that setup
 * starts.
 */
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

public class ADDActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWelcomeScreen();
		// Hands this activity to the application object. The first call creates the shared
		// handler, stack and factories, and later calls re-run the framework's second init.
		ADDApp.getTheApp().setActivity(this);
		Trace.WriteInfo("ADDActivity", "onCreate");
	}
	private void setWelcomeScreen() {
		ViewGroup vg = new LinearLayout(this);
		((LinearLayout) vg).setOrientation(LinearLayout.VERTICAL);
		ImageView iv = new ImageView(this);
		ViewGroup imageLayout = new LinearLayout(this);
		// Both drawables come from resource ids looked up through ADDConstants.CustomR.
		Drawable splashDrawable= getResources().getDrawable(ADDConstants.CustomR.drawable.splash());
		Drawable borderDrawable = getResources().getDrawable(ADDConstants.CustomR.drawable.welcomeborder_1());		
		iv.setImageDrawable(splashDrawable);		
		LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0);
		lpimg.gravity = Gravity.CENTER;
		iv.setLayoutParams(lpimg);
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0);
		imageLayoutParams.gravity = Gravity.CENTER;
		imageLayout.setLayoutParams(imageLayoutParams);
		imageLayout.addView(iv);
		// The border is the frame's background, so it surrounds the splash image the frame
		// contains.
		imageLayout.setBackgroundDrawable(borderDrawable);
		// The outer layout reuses the image's params object: fill-parent width, wrap-content
		// height, centred.
		vg.setLayoutParams(lpimg);
		vg.addView(imageLayout);
		TextView statusView = new TextView(this);
		statusView.setText("Please wait while the application loads...");
		LinearLayout statusLayout = new LinearLayout(this);
		// The message sits in its own layout that centres it horizontally under the image.
		statusLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		statusLayout.addView(statusView);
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
		// This runs only when Android hands back a saved state bundle, so the toast appears on
		// recreation and not on a fresh start.
		Toast.makeText(ADDApp.getTheApp(), "Restoring the Application", Toast.LENGTH_LONG).show();
	}
}
