/*
 * Renders an advertisement composite. showAd turns the ad image into a bitmap, puts it in an image
 * view inside a new LinearLayout, and hands that layout, together with a new ADS-type panel, to
 * the container's main panel through addAds. The value, dirty, validation and action methods
 * required by the view interface do nothing or return fixed defaults.
 */
package renvolia.mobile.app.ui;

import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.framework.Constants;

public class ADDAdView extends ADDComposite implements renvolia.mobile.framework.composite.IDevAdView
{
	public ADDAdView(renvolia.mobile.framework.ui.IDevContainer container)
	{
		super(container, Constants.CompositeType.AD); 
	}
	
	public void showAd(renvolia.mobile.framework.serialization.DAOAdData data)
	{
		addHeader(" ", null);
		android.graphics.Bitmap bmp;
		// A ready bitmap in _imgBitmap takes precedence; otherwise the raw bytes in _imgdata are
		// decoded, so one of the two must be set, since decoding reads _imgdata.length.
		if (data._imgBitmap != null)
			bmp = (android.graphics.Bitmap) data._imgBitmap;
		else
		    bmp = android.graphics.BitmapFactory.decodeByteArray(data._imgdata, 0, data._imgdata.length);
		LinearLayout mgr = new LinearLayout(ADDApp.getTheApp().getActivity().getApplicationContext());
		BitmapDrawable bd = new BitmapDrawable(bmp);
		android.widget.ImageView iv = new android.widget.ImageView(ADDApp.getTheApp().getActivity().getApplication());
		
		iv.setImageBitmap(bmp);
		iv.setAdjustViewBounds(true);
        // CENTER shows the image at its own size, centred and unscaled. The FILL_PARENT width with
        // WRAP_CONTENT height and weight 0 lets the view span the row while its height follows the
        // image.
        iv.setScaleType(android.widget.ImageView.ScaleType.CENTER);
        
		android.widget.LinearLayout.LayoutParams lpimg = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT,android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,0);
        iv.setLayoutParams(lpimg);
		
		mgr.addView(iv);
		// -1 sits in the colour slot that create2 fills with Color.DKGRAY; as an Android colour
		// int it is 0xFFFFFFFF, opaque white.
		ADDPanel adPanel = new ADDPanel(android.widget.LinearLayout.LayoutParams.FILL_PARENT, android.widget.LinearLayout.LayoutParams.FILL_PARENT, -1, Constants.PANELTYPE.ADS, (ADDContainer)_container);
		 ((ADDContainer)_container).getmainpanel().addAds(adPanel, mgr);
	}
	/**
	 * Ads hold no editable values, so lookups return null, the dirty flag stays false and
	 * validation reports false.
	 */
	public String getValue(String name) {
		return null;
	}
	
	public boolean isDirty() {
		return false;
	}
	
	public void setDirty(boolean flag) {
		
	}
	

	public void setValue(String propID, String value) {
		
	}
	
	public boolean validateFields() {
		return false;
	}
	
	public void addAction(String value, int nOperationId)
	{
		
	}
}
