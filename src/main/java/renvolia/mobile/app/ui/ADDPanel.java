/*
 * Builds and manages the Android view tree for one screen panel: a vertical root holding a header
 * strip, an optional layout-title strip, the body, an ads strip and an optional footer. Init
 * creates every LinearLayout from the container's activity and nests them by panel type, so only
 * ROOT panels get the title and footer strips and a scrolling or fixed frame around the body.
 * Callers then fill the strips through the public setters, several of which find earlier views by
 * child position, so the order of those calls matters. Decoded header, notification and sync
 * bitmaps live in static fields shared by every instance.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants.CompositeType;
import renvolia.mobile.framework.Constants.PANELTYPE;
import renvolia.mobile.framework.serialization.DAOAdData;
import renvolia.mobile.framework.serialization.DAOLayout;

public class ADDPanel
{
private Activity _Activity;
/**
 * Body container that add, remove and removeAll work on; under a ROOT panel it sits inside a
 * ScrollView or FrameLayout rather than directly in _rootfm.
 */
private LinearLayout fm;
/**
 * Outermost vertical layout; Init adds the other strips to it in top-to-bottom order.
 */
private LinearLayout _rootfm;
private LinearLayout _footerfm;
private LinearLayout _headerfm;
private LinearLayout _Adsfm;
/**
 * Horizontal strip attached only for ROOT panels; setLytTitle expects its first child to be the
 * title TextView, and showSync appends the sync button and spinner after it.
 */
private LinearLayout _lytfm;
/**
 * Read by Init, so the five-argument constructor must assign it before calling Init; the
 * one-argument constructor keeps BODY.
 */
int _panelType = PANELTYPE.BODY;
private LinearLayout _syncProgressBar = null;


int headerColor = ADDConstants.COLOR.COMPOSITETITLEBGCOLOR;
int footerColor = ADDConstants.COLOR.COMPOSITETITLEBGCOLOR;
int bodyColor = Color.BLACK;

/**
 * Static caches: each bitmap is decoded at most once and then reused by every panel in the
 * process.
 */
private static Bitmap _headerbmp = null;
private static Bitmap _notificationbmp = null;
private static Bitmap _syncBitmap = null;
private static Bitmap _syncInProgressBitmap = null;

/**
 * Set once the notification button is added, so later showNotification calls add no second button.
 */
private boolean _notificationvisible = false;
private boolean _syncVisible = false;
/**
 * The sync ImageButton built by the first showing call; later calls restyle this same view instead
 * of adding another.
 */
View _syncView = null;
Object _notificationIcon = null;

/**
 * Colours and panel type are stored before Init because Init and the later header and footer
 * setters read them.
 */
public ADDPanel(int body, int header, int footer,int panelType, ADDContainer container)
{
	_panelType = panelType;
	this.bodyColor = body;
	this.headerColor = header;
	this.footerColor = footer;
	Init(container);
}

/**
 * Keeps the default BODY type and colours declared on the fields.
 */
public ADDPanel(ADDContainer container)
{
	 Init(container);
	
}

public ViewGroup getFieldManager() 
{
	return fm;
}
public ViewGroup getRootFieldManager() 
{
	return _rootfm;
}
public ViewGroup getLytHeaderManger() 
{
	return _lytfm;
}

public ViewGroup getAdsFieldManger() 
{
	return _Adsfm;
}

//return whether a ScrollView or a FrameLayout is to be used.
//Layouts holding a composite of type 14 or 1 get a FrameLayout.
private boolean UseScrollView(ADDContainer container)
{	
	 DAOLayout layout = container.getLayout().getDAOLayout();
	 
		 // Starts true and turns false at the first static cell whose type is a list or table
		 // view, so an empty StaticCells array yields a ScrollView.
		 boolean ret = true;
		 for (int i = 0; i < layout.StaticCells.length; i++) 
		 {
	      if ((layout.StaticCells[i].CompositeType == CompositeType.LISTVIEW) ||
	    		  (layout.StaticCells[i].CompositeType == CompositeType.TABLEVIEW))
	      {
	    	  ret = false;
	    	  break;
	      }
		 }
		 
	return ret;
}

private void Init(ADDContainer container)
{
	// Every view below is created with this activity, so container.screen must already supply one.
	_Activity = container.screen.getScreenActivity();
	fm = new LinearLayout(_Activity);
	_rootfm = new LinearLayout(_Activity);
	_headerfm = new LinearLayout(_Activity);
	_footerfm = new LinearLayout(_Activity);
	_lytfm = new LinearLayout(_Activity);
	_Adsfm = new LinearLayout(_Activity);
	FrameLayout sv = null;
	_rootfm.setOrientation(LinearLayout.VERTICAL);

	// All three known types give a vertical body; any other type leaves fm at LinearLayout's
	// default horizontal orientation.
	if (_panelType  == PANELTYPE.ACTION)
	{
		fm.setOrientation(LinearLayout.VERTICAL);
	}
	else if (_panelType == PANELTYPE.BODY)
	{
		fm.setOrientation(LinearLayout.VERTICAL);
	}
	else if (_panelType == PANELTYPE.ROOT)
	{
		fm.setOrientation(LinearLayout.VERTICAL);
    	_lytfm.setOrientation(LinearLayout.HORIZONTAL);
    	_lytfm.setBackgroundColor(ADDConstants.COLOR.ROOTBGCOLOR);
	}
	
	// Root and body carry weight 1 while header and footer carry weight 0, so the body takes all
	// spare height and the strips only wrap their content.
	LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,1.0f);
	LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
	panelParams.gravity = Gravity.CENTER;
	LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.0f);
	LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.0f);
	LinearLayout.LayoutParams lytParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(ADDConstants.PANEL.LYTHDR_HEIGHT));
	lytParams.gravity = Gravity.CENTER;
	footerParams.gravity = Gravity.CENTER;

	_rootfm.setLayoutParams(containerParams);
	_headerfm.setLayoutParams(headerParams);
	_headerfm.setOrientation(LinearLayout.HORIZONTAL);

	// Only ROOT panels wrap the body in a frame; UseScrollView picks a ScrollView unless a list or
	// table cell is present.
	if (_panelType == PANELTYPE.ROOT)
	{		
		boolean usescrollview = UseScrollView(container);
		if (usescrollview)
		    	sv = new ScrollView(_Activity);
    	else
    		sv = new FrameLayout(_Activity);
		
		sv.addView(fm);
    	sv.setVerticalScrollBarEnabled(false);

    	LinearLayout.LayoutParams svParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
    	svParams.gravity = Gravity.CENTER;
    	sv.setLayoutParams(svParams);
    	
    	// Fill-viewport stretches short body content to the full visible height instead of leaving
    	// it at its wrapped size.
    	if (usescrollview)
    		((ScrollView)sv).setFillViewport(true);
	}
	else
	{
	    // Non-ROOT bodies are added directly to the root, so they get the weighted panel params
	    // here.
	    fm.setLayoutParams(panelParams);
	}

	_footerfm.setLayoutParams(footerParams);
	_footerfm.setOrientation(LinearLayout.HORIZONTAL);
	
	
	// The add order fixes the vertical order: header, title strip (ROOT only), body or its frame,
	// ads, footer (ROOT only).
	_rootfm.addView(_headerfm);
		
	if (_panelType == PANELTYPE.ROOT)
		_rootfm.addView(_lytfm);
		
	if (sv != null)
		_rootfm.addView(sv);
	else 
		_rootfm.addView(fm);

	_Adsfm.setOrientation(LinearLayout.VERTICAL);	
	_rootfm.addView(_Adsfm);

	
	if (_panelType == PANELTYPE.ROOT)
	{
		_footerfm.setTag("ftr");
		_rootfm.addView(_footerfm);
	}
  }

public void remove(View field)
{
	// indexOfChild gives -1 for a field that is not a child; getChildAt then returns null for the
	// out-of-range index, so no label is removed in that case.
	int index = fm.indexOfChild(field);
	View labelView = fm.getChildAt(index - 1);
	// A label tagged "label" just before the field is removed with it, so the label and its field
	// leave together.
	if (labelView != null && labelView.getTag() == "label")
	{
		fm.removeViewAt(index - 1);
	}
	
	fm.removeView(field);
}

public void removeAll()
{
	fm.removeAllViews();
}


public void add(View field) 
{	
	fm.addView(field);
}

public View getfooter() 
{	
	return _footerfm;
}

public void addAds(ADDPanel Adpanel, View field) 
{

	// Each call appends another separator and ad to the strip rather than replacing earlier ones.
	_Adsfm.setBackgroundColor(Color.WHITE);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);
    lp.gravity = Gravity.CENTER;
    field.setLayoutParams(lp);
    
	// The ads strip wraps its ad and has weight 0, so it takes no share of spare height.
	LinearLayout.LayoutParams AdsParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.0f);

	_Adsfm.setLayoutParams(AdsParams);
	_Adsfm.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
	
	AdsParams.gravity = Gravity.CENTER;
	
    TextView tvSeparatr = new TextView(_Activity);
    LinearLayout.LayoutParams tvSeparatrLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT, 1.0f);
    // The separator is a 1 dp grey line converted to pixels for this device, drawn above the ad.
    tvSeparatrLp.height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(1);
    tvSeparatr.setLayoutParams(tvSeparatrLp);
    tvSeparatr.setBackgroundColor(Color.GRAY);
    _Adsfm.addView(tvSeparatr);
	_Adsfm.addView(field);
}


private void clearHFPanel(ViewGroup mgr)
{
	mgr.removeAllViews();
}

// mode 1 builds the header, any other mode the footer
private static void setHFPanel(Activity activity,ViewGroup mgr, String data, Bitmap bmp,int panelType, int mode, int bgcolor, Object notifyIcon)
{
    // Fills mgr with a text view and image view built from data and bmp, styled by panel type and
    // mode; mode 1 builds the header and any other mode the footer.
    TextView tv = new TextView(activity);
    tv.setText(data);
    BitmapDrawable bmd = new BitmapDrawable(bmp);
    ImageView img = new ImageView(activity);
    img.setImageDrawable(bmd);
	int fgcolor = 0;

	if (panelType == PANELTYPE.ROOT)
	{

		// ROOT header: the image spans the width at a fixed header height over the "headerbg"
		// resource background, and the text view is styled but never added.
		if (mode == 1)
		{
			fgcolor = Color.BLACK;
			tv.setTextColor(fgcolor);
		       
		    LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,0.9f);

		    lpimg.bottomMargin = 0;
		    lpimg.topMargin = 0;
		    lpimg.gravity = Gravity.CENTER;
		    lpimg.height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(ADDConstants.PANEL.HEADER_HEIGHT);
		    img.setLayoutParams(lpimg);
		    img.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(activity.getResources(), ADDUtil.getResource("headerbg"))));
		    
		}
		else 
		{
			fgcolor = Color.WHITE;	
			tv.setTextColor(fgcolor);
			
		    tv.setTypeface(Typeface.create("", Typeface.BOLD_ITALIC));	    
		    tv.setTextSize(ADDConstants.PANEL.FOOTER_FONTHEIGHT);	    
	            
		    // ROOT footer: the image sits left with equal dp margins, and the text takes weight
		    // 0.5 beside it, capped at the footer height.
		    LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1.0f);
		    lpimg.gravity = Gravity.LEFT;
		    
	            lpimg.leftMargin = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(ADDConstants.PANEL.HEADER_FOOTER_MARGIN);
			    lpimg.bottomMargin = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(ADDConstants.PANEL.HEADER_FOOTER_MARGIN);
			    lpimg.topMargin = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(ADDConstants.PANEL.HEADER_FOOTER_MARGIN);
			    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, .5f);
			    lp.rightMargin = 0;
				tv.setLayoutParams(lp);
				tv.setMaxHeight(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(ADDConstants.PANEL.FOOTER_HEIGHT));
			    img.setLayoutParams(lpimg);
				tv.setLayoutParams(lp);
				tv.setGravity(Gravity.CENTER);
		}
	}
	else
	{
	    // Outside ROOT panels the text view is styled here but not added, and mgr's background is
	    // left unchanged.
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0.0f);
		fgcolor = Color.WHITE;	
        lp.gravity = Gravity.LEFT;
        tv.setPadding(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0), 0, 0, 0);
		tv.setTextColor(fgcolor);
		tv.setLayoutParams(lp);
	}	

        // A null bmp adds no image, so a ROOT header given no bitmap stays empty.
        if (bmp != null)
        	mgr.addView(img);

        // Only the ROOT footer case adds the text view.
        if (!((mode == 1) && (panelType == PANELTYPE.ROOT)))
        {
        	if (panelType == PANELTYPE.ROOT)        
        		mgr.addView(tv);
        }
        tv.setBackgroundColor(bgcolor);
        if (panelType == PANELTYPE.ROOT)
        {
        	mgr.setBackgroundColor(bgcolor);
        }

}

public void setTitle(String text, String img)
{
		// Clearing first stops repeated calls from stacking views; it also removes any
		// notification button, and _notificationvisible stays true, so showNotification will not
		// add it back.
		clearHFPanel(_headerfm);
	    String data = text.trim();
	    if (data != null)
	    {
	    	Bitmap bmp = null;
	    	if (img != null)
	    	{
	    		// The first decoded header image is cached statically; later calls reuse it
	    		// whatever name img holds.
	    		if (ADDPanel._headerbmp == null)
	    			ADDPanel._headerbmp = BitmapFactory.decodeResource(_Activity.getResources(), ADDUtil.getResource(img));
	    		bmp = ADDPanel._headerbmp;
	    	}
	    	
	    	ADDPanel.setHFPanel(_Activity, _headerfm, data, bmp, _panelType, 1, headerColor,null);
	    }
}

public void setLytTitle(String text)
{
	TextView txtv;
	// Reuses the first child as the title, so setLytTitle must run before showSync adds its button
	// to this strip; otherwise that cast meets an ImageButton.
	if (_lytfm.getChildCount() != 0)
	{
		txtv = (TextView)_lytfm.getChildAt(0);
		txtv.setText(text);
	}
	else
	{
		txtv = new TextView(_Activity);
		txtv.setText(text);
	    txtv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_DIP, ADDConstants.FieldSettings.LYT_HDR_FONTSIZE);
	    txtv.setTypeface(txtv.getTypeface(), Typeface.BOLD);
	    txtv.setTextColor(Color.WHITE);

	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT, 1.0f);
	    txtv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	    lp.gravity = Gravity.CENTER;
	    txtv.setLayoutParams(lp);
	    txtv.setLines(1);
	    txtv.setMaxLines(1);
	    txtv.setHorizontalScrollBarEnabled(true);
	    txtv.setMarqueeRepeatLimit(1);
	    txtv.setInputType(0);
	    // A TextView's marquee only scrolls while the view is selected, so this starts the
	    // one-pass scroll for overlong titles.
	    txtv.setSelected(true);
	    txtv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	    
	    _lytfm.removeAllViews();
	    _lytfm.addView(txtv);
	}
}

public void setFooter(String text, String img)
{

	    clearHFPanel(_footerfm);
	    String data = text;

	   // The bitmap from the GetPtAd ad data is the default footer image; a non-null img replaces
	   // it with a resource decoded on every call.
	   final DAOAdData ptad = Application.getTheAM().GetPtAd();
	    Bitmap bmp= (Bitmap) ptad._imgBitmap;
	    	
	    if (img != null)
	    {
	    	bmp = BitmapFactory.decodeResource(_Activity.getResources(), ADDUtil.getResource(img));
	    }
		    
	    // Mode 2 makes setHFPanel build the footer layout.
	    if (data != null)
	    {
	    	ADDPanel.setHFPanel(_Activity, _footerfm, data, bmp, _panelType, 2, footerColor,null);
	    }
}

/**
 * Decoded lazily on first use and shared by every panel afterwards.
 */
public static Bitmap getNotificationBitmap(Activity activity)
{	if (_notificationbmp == null)
		_notificationbmp = BitmapFactory.decodeResource(activity.getResources(), ADDUtil.getResource("notification.png"));
	return _notificationbmp;
}


public Bitmap getSyncBitmap(Activity activity,String imageName)
{
	Bitmap bitmap=null;

	// Only the two sync image names are recognised, each with its own static cache; any other name
	// returns null.
	if(imageName.equals("update.png"))
	{
		if (_syncBitmap == null)
			_syncBitmap = BitmapFactory.decodeResource(activity.getResources(), ADDUtil.getResource(imageName));
		bitmap = _syncBitmap;
	}
	else if(imageName.equals("syncing.png"))
	{
		if (_syncInProgressBitmap == null)
			_syncInProgressBitmap = BitmapFactory.decodeResource(activity.getResources(), ADDUtil.getResource(imageName));
		bitmap = _syncInProgressBitmap;	
	}
	
	return bitmap;
}


public void showNotification(boolean show,String img)
{

	// Nothing happens when show is false or the button is already visible, so this can only add
	// the button, never remove it.
	if (show && !_notificationvisible)
	{
	    Bitmap bmp = getNotificationBitmap(_Activity);
	    BitmapDrawable bmd = new BitmapDrawable(bmp);
	    
	    bmd.setGravity(Gravity.CENTER);
	    
	    ImageButton imageButton = new ImageButton(_Activity);
	    
	    imageButton.setImageDrawable(bmd);
	    imageButton.setPadding(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(1), 0, ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(1), ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(1));
	    imageButton.setBackgroundColor(Color.WHITE);
	    imageButton.setHapticFeedbackEnabled(true);
	    imageButton.setTag("NOTIFY");
	    ClickHandler ch = new ClickHandler();
	    imageButton.setOnClickListener(ch);
	    LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);
	    
	   
	    lpimg.rightMargin =  ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(0);
	    lpimg.gravity = Gravity.CENTER;
	    lpimg.height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(ADDConstants.PANEL.NOTIF_ICONHEIGHT);
	    
	    imageButton.setLayoutParams(lpimg);

	    // shift the header image so it stays centred next to the button
	    ImageView iv = (ImageView)_headerfm.getChildAt(0);
	    LinearLayout.LayoutParams layoutParams = iv == null ? null : (LinearLayout.LayoutParams)iv.getLayoutParams();
	    // Half the button's total width, in dp, pads the header image so it stays centred beside
	    // the button; e.g. paddings of 2 and 2 with an icon width of 30 give (2 + 30 + 2) / 2 =
	    // 17, which is then converted to pixels.
	    int padding = (imageButton.getPaddingLeft() + ADDConstants.PANEL.NOTIF_ICONWIDTH + imageButton.getPaddingRight() + 0)/2;
	    padding = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(padding);
	    if (iv != null)
	    	iv.setPadding(padding, 0, 0, 0);
	    // The button is appended after the header image, so it sits to the image's right.
	    _headerfm.addView(imageButton);

		_notificationvisible  = true;
	}    
}


public void showSync(boolean show)
{
	showSync(show,"update.png");
}

/**
 * A null image falls back to the idle image; showSync(false) does not remove anything but shows
 * the in-progress state.
 */
public void showSync(boolean show, String image)
{
	if (image == null)
		image = "update.png";	
	
	if (show)
	{
		ImageButton imageButton;
		// The first call builds a button whose onDraw strokes a 3 px border in the root colour
		// around its visible area; later calls reuse _syncView.
		if(_syncView==null){
		imageButton= new ImageButton(_Activity)
			{
				@Override
				protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);
				Rect rect = new Rect();
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(ADDConstants.COLOR.ROOTBGCOLOR);
				paint.setStrokeWidth(3);
				this.getLocalVisibleRect(rect);
				canvas.drawRect(rect, paint);
				}
			};
		} else
		{
			imageButton = (ImageButton)_syncView;
		}

	    // An image name other than the two recognised ones yields a null bitmap.
	    Bitmap bmp = getSyncBitmap(_Activity,image);
	    BitmapDrawable bmd = new BitmapDrawable(_Activity.getResources(),bmp);
	    
	    bmd.setGravity(Gravity.CENTER);
	   
	    imageButton.setImageDrawable(bmd);
	    imageButton.bringToFront();
	    imageButton.setBackgroundColor(Color.WHITE);
	    imageButton.setHapticFeedbackEnabled(true);
	    imageButton.setTag("SYNC");
	    imageButton.setBackgroundColor(ADDConstants.COLOR.ROOTBGCOLOR);
	    ClickHandler ch = new ClickHandler();
	    imageButton.setOnClickListener(ch);
	    
	    LinearLayout.LayoutParams lpimg = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f);
	    
	    lpimg.gravity = Gravity.RIGHT;
	    lpimg.height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(25);
	    imageButton.setLayoutParams(lpimg);
	    
	    int padding = (imageButton.getPaddingLeft() + imageButton.getPaddingRight())/2;
	    ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(padding);
		   // The button is added to the title strip only once, when it is first created.
		   if(_syncView==null){
		    _syncView = imageButton;
		    _lytfm.addView(imageButton);
		   }
		    if(_syncProgressBar==null)
	    	{
	    		// The spinner is built once, placed right after the button, and given the button's
	    		// own layout params object, so both share size and gravity.
	    		_syncProgressBar = new LinearLayout(_Activity);
	    		_syncProgressBar.setOrientation(LinearLayout.VERTICAL);
	    		ProgressBar myProgressBar = new ProgressBar(_Activity, null,android.R.attr.progressBarStyleSmallTitle);
	    		
	    		_syncProgressBar.addView(myProgressBar);
		    	_syncProgressBar.setLayoutParams(imageButton.getLayoutParams());
		    	
		    	_lytfm.addView(_syncProgressBar);
	    		_syncProgressBar.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
	    		_syncProgressBar.setPadding(0, 0, 10, 0);
			    
	    	}
	    	// The button and spinner are never visible together: the in-progress image shows the
	    	// spinner and hides the button, and any other image does the reverse.
	    	boolean sync_in_progress = image=="syncing.png"?true:false;
				if(sync_in_progress)
				{
					imageButton.setVisibility(View.GONE);
					_syncProgressBar.setVisibility(View.VISIBLE);
				}else{
					imageButton.setVisibility(View.VISIBLE);
					_syncProgressBar.setVisibility(View.GONE);
				}
	}
	else
	{
		// Hiding re-enters with the in-progress image, which sets _syncVisible true before the
		// outer call records false.
		showSync(true,"syncing.png");
		
	}

	_syncVisible = show;
}	 
	

/**
 * Sends clicks to the view or notification manager by the tag that showSync or showNotification
 * gave the button.
 */
class ClickHandler implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		String tag = (String)v.getTag();
		if (tag.equals("SYNC"))
			Application.getTheVM().syncDataUser();
		else if (tag.equals("NOTIFY"))
			Application.getTheNM().showNotifications();
	}
	
}
}
