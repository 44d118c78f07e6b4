/*
 * Shows a camera's still image full screen on black, and swaps in an "off" image when a server
 * status check reports the camera off. onCreate reads cameraId and path from the intent, builds
 * the view and starts a status check on an AsyncTask. A change in status starts the single
 * downloader thread. That thread loops fetching the current URL, decodes each frame into the
 * shared bitmap under lock, and posts showImage to the main thread. While the camera is on, each
 * check schedules the next one on a Timer. onPause parks the loop on pauseMonitor and onResume
 * wakes it; closeViewer and onStop clear isViewerActive, which stops the loop and later checks.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.serialization.DAOFilterConditionValue;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ADDCameraViewActivity extends Activity
{
	/**
	 * Fallback delay between status checks when the server gives no positive minute value.
	 */
	static int CAMERA_CHECK_INTERVAL_MINS = 5;
	
	String imageUrl;
	/**
	 * Set by each status check: null while the camera is on, otherwise the image shown in place of
	 * the live one.
	 */
	String offImageUrl;
	View _v = null;
	Runnable _runnableDownload = null;
	Runnable _runnableShow = null;
	boolean firstLaunch = true;
	
	int cameraId;
	/**
	 * Holds -1 until the first check, then 1 for on or 0 for off. It is volatile because the
	 * status task writes it and the downloader thread reads it.
	 */
	volatile int cameraStatus;
	
	Timer timerCameraStatus;
	/**
	 * Last decoded frame, written by the downloader and read by showImage, both under lock.
	 */
	Bitmap bitmap = null;
	ImageView _imView;
	private Handler _mHandler = null;
	/**
	 * Cleared by closeViewer and onStop; the download loop, showImage and the rescheduling
	 * callback all check it.
	 */
	volatile boolean isViewerActive = false;
	volatile boolean isPaused= false;
	/**
	 * Monitor the paused downloader waits on; onResume and onStop notify it.
	 */
	Object pauseMonitor = new Object();
	AsyncTask<Void, Void, Void> asyncTask = null;
	/**
	 * Created on the first status change and never replaced, so at most one downloader runs.
	 */
	Thread threadDownloader = null;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Bundle extrasBundle = getIntent().getExtras();
    	cameraId = extrasBundle.getInt("cameraId");
    	String title = extrasBundle.getString("title");
    	imageUrl = extrasBundle.getString("path");
    	
    	// -1 matches neither real status, so the first check that completes counts as a change and
    	// starts the download.
    	cameraStatus=-1;
    	_mHandler = new Handler();
    	isViewerActive = true;
    	prepareViewer();
    	checkCameraStatusInBackground();
    }
    
 // Build the viewer layout and the download/show runnables
  	void prepareViewer() {
  		LinearLayout ll = new LinearLayout(this);
  		ll.setOrientation(LinearLayout.VERTICAL);
  		ll.setGravity(Gravity.CENTER);
  		ll.setBackgroundColor(Color.BLACK);
  		
  			this._imView = new ImageView(this);
  			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
  			lp.gravity = Gravity.CENTER;
  			_imView.setLayoutParams(lp);
  			ll.addView(_imView);
  		setContentView(ll);
  		
  		_runnableDownload = new Runnable ()
  		{
  			public void run()
  			{
  	  		   	try
  	  		   	{	
					String currentImageUrl;
					// Only status 1 uses the live URL; 0 and the initial -1 use offImageUrl.
					if(1==cameraStatus)
						currentImageUrl = imageUrl;
					else
						currentImageUrl = offImageUrl;

					// With no URL, the thread ends here without entering the download loop.
					if(null == currentImageUrl || currentImageUrl.length() == 0)
						return;
					
  					// The URL is chosen here, and the loop keeps fetching it until a later check
  					// turns the camera off.
  					downloadImageFromUrl(currentImageUrl);			
  	  		   	}
  	  		   	catch(Exception ex)
  	  		   	{
  	  		   		ExceptionThrown(ex);
  	  		   	}
  			}		
  		};
  		
  		// The downloader posts this to _mHandler after each decoded frame, so showImage runs on
  		// the main thread.
  		_runnableShow = new Runnable ()
  		{
  			public void run()
  			{
  	  		   	try
  	  		   	{
  					showImage();
  	  		   	}
  	  		   	catch(Exception ex)
  	  		   	{
  	  		   		ExceptionThrown(ex);
  		   		}
  			}		
  		};
  	} 	    
	
	void scheduleTimerForCameraStatus(int delayMins)
	{
		// One Timer is reused. closeViewer and onStop cancel it and drop the reference, so a later
		// call here makes a new one.
		if(null == timerCameraStatus)
			timerCameraStatus = new Timer();
	
		TimerTask tt = new TimerTask(){
	        @Override
	        public void run()
	        {
	        	checkCameraStatusInBackground();
	        }
	    }; 
	    // One-shot task; minutes become milliseconds, so 5 gives 5 * 60 * 1000 = 300000. Each
	    // check schedules the next itself.
	    timerCameraStatus.schedule(tt, (delayMins * 60 * 1000)); 
	}
	
	void checkCameraStatusInBackground()
	{
		// The timer calls this from its own thread, so the task is created and started on the UI
		// thread. Any earlier task is cancelled first, so only the newest check is tracked.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				if(null != asyncTask)
				{
					asyncTask.cancel(true);
					asyncTask = null;
				}
				asyncTask = new AsyncTask<Void, Void, Void>()
				{
					protected Void doInBackground(Void... params)
					{
						checkCameraStatus();
						return null;
					};
				};
				
				asyncTask.execute();								
			}
		});
	}
	
	void checkCameraStatus()
	{
		// These defaults mean on, with no schedule hint. An empty answer keeps them, and any error
		// code other than 0 skips the switch and keeps them too.
		int cameraStatusTemp = 1;
		String offImageUrlTemp= null;
		int minsToSchedule = 0;
		
		try
		{
			DAOFilterRunInfo runInfo = new DAOFilterRunInfo();
			runInfo.FilterId = 10325;
			
			// Get current time for use with Camera status schedule.
			Date newDate = new Date();
			TimeZone tz = TimeZone.getTimeZone("America/New_York");
			int offsetMins = 0;
			// The offset sent is 60 minutes while that zone observes daylight saving time,
			// otherwise 0.
			if(tz.inDaylightTime(newDate))
				offsetMins = 60;

			DAOFilterConditionValue cameraIdValue = new DAOFilterConditionValue();
			cameraIdValue.Ordinal = 1;
			cameraIdValue.Value = Integer.toString(cameraId);
				
			DAOFilterConditionValue offsetValue = new DAOFilterConditionValue();
			offsetValue.Ordinal = 2;
			offsetValue.Value = Integer.toString(offsetMins);
			
			Vector condVec = new Vector(2);
			condVec.add(cameraIdValue);
			condVec.add(offsetValue);
			
			// The filter takes two ordinal conditions: the camera id first, then the offset.
			runInfo.ConditionValues = condVec;
			
			Response response = null;
			response = CommMgr.executeSynchronous(false, new Cookie("CHECK_CAMERA_STATUS"), "EZREADER_RUN_FILTER", new Object[] { runInfo });		
			
			ErrorObject errObj  = response.getError();
	      	
			switch (errObj.getErrorCode())
			{
				case 0:
					DAOInstanceData instanceData = (DAOInstanceData)response.getRetObject();
				
					if((null == instanceData || null == instanceData.RecordList || instanceData.RecordList.size() == 0))
					{
						cameraStatusTemp = 1;
						offImageUrlTemp = null;
						minsToSchedule = 0;
					}
					else
					{
						Iterator iterator = instanceData.RecordList.iterator();
						while (iterator.hasNext())
						{
							DAOInstanceData record = (DAOInstanceData) iterator.next();
						
							// Each record's DataList is positional: 0 is the status, 1 the
							// off-image URL, and 2 to 4 the minute values.
							DAOPropertyData statusProp = (DAOPropertyData) record.DataList.elementAt(0);						
							int status = Integer.parseInt(statusProp.Value);
							// Any record with status 0 marks the camera off; later records never
							// turn it back on.
							if(0 == status)
							{
								//status == 0 (i.e. camera is off) Setup image to display for disabled camera.
								cameraStatusTemp = 0;
								DAOPropertyData offImageProp = (DAOPropertyData) record.DataList.elementAt(1);
								offImageUrlTemp = offImageProp.Value;									
								
								// An empty off-image value falls back to the configured URL plus
								// "/../" and ConstantString.IMG_CAM_DISABLED.
								if(null == offImageUrlTemp || offImageUrlTemp.length() == 0)
									offImageUrlTemp = Application.getTheConfig().getUrl() + "/../" + ConstantString.IMG_CAM_DISABLED;
							}
	
							Vector minutesArray = new Vector(4);
							DAOPropertyData minutesProp1 = (DAOPropertyData) record.DataList.elementAt(2);
							DAOPropertyData minutesProp2 = (DAOPropertyData) record.DataList.elementAt(3);
							DAOPropertyData minutesProp3 = (DAOPropertyData) record.DataList.elementAt(4);
							// Seeds the list with the running result, so the smallest positive
							// minute across all records wins.
							minutesArray.add(minsToSchedule);
							minutesArray.add(Integer.parseInt(minutesProp1.Value));
							minutesArray.add(Integer.parseInt(minutesProp2.Value));
							minutesArray.add(Integer.parseInt(minutesProp3.Value));
							minsToSchedule = leastPositiveMinuteInArray(minutesArray);
						}
					}
					break;
			}

			// Backup current cameraStatus and update on device.
			int lastCameraStatus = cameraStatus;
			// offImageUrl is written before the volatile cameraStatus. The downloader reads
			// cameraStatus first, so it sees an off URL at least as new as the status.
			offImageUrl = offImageUrlTemp;
			cameraStatus = cameraStatusTemp;
			
			// Only a change in status calls updateImageInBackground; an unchanged answer leaves
			// the running thread alone.
			if(lastCameraStatus != cameraStatusTemp)
				updateImageInBackground();
		}
		catch(Exception ex)
		{		
			Trace.WriteInfo("checkCameraStatus", ex.getMessage());
		}
		finally
		{
			// This runs even after an exception. Only an on camera is rechecked, and a zero or
			// negative delay falls back to CAMERA_CHECK_INTERVAL_MINS. Once the camera is off, no
			// further check is scheduled.
			if(cameraStatus == 1)
			{
				if(minsToSchedule <= 0)
					minsToSchedule = CAMERA_CHECK_INTERVAL_MINS;
				
				final int mn = minsToSchedule; 
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						// A check that ends after closeViewer or onStop schedules nothing more.
						if(isViewerActive)
							scheduleTimerForCameraStatus(mn);
					}
				});
			}		
		}
	}
	
	/**
	 * Returns the smallest value above zero, or 0 when none is positive. For example, 0, 12, 7, -1
	 * gives 7.
	 */
	int leastPositiveMinuteInArray(Vector minutesArray)
	{
		int leastMinutes = 0;
		Iterator i = minutesArray.iterator();
		while(i.hasNext())
		{
			int mins = (Integer) i.next();
			if(mins > 0 && (leastMinutes == 0 || mins < leastMinutes))
				leastMinutes = mins;
		}
	
		return leastMinutes;
	}
	
	void updateImageInBackground()
	{
		if(!isViewerActive)
			return;
		
		// Subscription status 1 or -1 lets the viewer run; any other value closes it.
		int status = Application.getThePurchaseManager().getSubscriptionStatus();
		if(1 == status || -1== status)
		{
			if(null == threadDownloader)
			{
				// The thread runs _runnableDownload, which stays in the download loop for the
				// thread's whole life.
				threadDownloader = new Thread(_runnableDownload);
				threadDownloader.start();
			}
		}
		else
			closeViewer();
	}
	
	// Method to download an image from the server
  	void downloadImageFromUrl(String imageURL) {
  		InputStream is = null;
  		HttpClient httpClient = new DefaultHttpClient();
  		HttpGet httpGet=null;
  		HttpResponse httpResponse = null;
  		HttpEntity entity = null;
  		int httpCode = 0;
  		int subscriptionStatus =0;
  		// Each pass fetches one frame and starts the next right away, with no delay between
  		// downloads.
  		while(isViewerActive) {

  			// The pause is handled before any request, so nothing is fetched while paused. If the
  			// activity is still paused after waking, the loop goes back to wait.
  			if(isPaused) {
  	  	  		try {
  	  				synchronized(pauseMonitor) {
  	  					// Rechecked under the monitor, where onResume and onStop notify, so no wake-up is lost.
  	  					if(isPaused && isViewerActive)
  	  						pauseMonitor.wait();
  	  				}
  	  			} catch(InterruptedException ie) {
  	  		
  	  			}
  	  	  		if(isPaused)
  	  	  			continue;
  	  		}
  			// Checked on every frame, so a lapsed subscription closes the viewer mid-stream.
  			subscriptionStatus = Application.getThePurchaseManager().getSubscriptionStatus();

  			if (1 == subscriptionStatus || -1== subscriptionStatus)
  			{
  		  		try {		  			
		  			// A check that turned the camera off since this thread began swaps in its off image.
		  			if(1 != cameraStatus)
		  				imageURL = offImageUrl;
		  			httpGet = new HttpGet(imageURL);
		  			httpResponse = httpClient.execute(httpGet);
		  			httpCode = httpResponse.getStatusLine().getStatusCode();
		  			// Only a 200 reply is decoded. Other codes are traced and the loop tries
		  			// again.
		  			if (httpCode == HttpStatus.SC_OK) {
		  				entity = httpResponse.getEntity();
		  				is = entity.getContent();
		  				
		  				synchronized (lock)
		  				{
		  					// decodeStream returns null for data it cannot decode; showImage then
		  					// fails inside its try and only traces it.
		  					bitmap = BitmapFactory.decodeStream(is);
		  				}
		  				_mHandler.post(_runnableShow);
		  				
		  			} else {
		  				Trace.WriteInfo("DownloadImage error", Integer.toString(httpCode));
		  			}
		  		} catch (Exception e) {
		  			ExceptionThrown(e);
		  		} finally {
		  			// Closing the stream for each frame releases the response before the next
		  			// request on the same client.
		  			try {
		  				if (is != null)
		  				{
		  					is.close();
		  				}
		  			} catch(Exception e) {}
					
		  			is = null;
		  			httpGet = null;
		  			httpResponse = null;
		  			entity = null;
		  		}
  	  		}
  			else
  			{
  				closeViewer();
  				break;
  			}
  		}
  	}

  	/**
  	 * Guards bitmap between the downloader's decode and showImage's reads.
  	 */
  	private Object lock = new Object();
  	
  // Method to show an image
 	void showImage() {
 		if(!isViewerActive)
 			return;
 		
 		try {
		int w,h, scaledWidth, scaledHeight;
		float scalingRatio;
		BitmapDrawable drawable;
		
		// The sizes and the drawable come from the same bitmap inside the lock, so a frame decoded
		// meanwhile cannot mix in.
		synchronized (lock)
		{
			w = getScreenWidth();
			h = getScreenHeight();

			// Fits the frame inside the screen. A 640x480 frame on a 1080x1920 screen gives
			// min(1.6875, 4.0) = 1.6875, so the view becomes 1080x810.
			scalingRatio = GetScalingRatio(bitmap.getWidth(), bitmap.getHeight(),w,h);
			scaledWidth = (int)(bitmap.getWidth() * scalingRatio);
			scaledHeight = (int)(bitmap.getHeight() * scalingRatio);
			
			drawable = new BitmapDrawable(getResources(),bitmap);
		}
		
		// A background drawable stretches to the view's size, so the params below set the shown
		// size.
		_imView.setBackgroundDrawable(drawable);		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(scaledWidth, scaledHeight);
		_imView.setLayoutParams(lp);

		firstLaunch = false;
		
		} catch(Exception ex) {
			ExceptionThrown(ex);
		}

 	}

// Return width of the current screen
  	int getScreenWidth()
  	{
		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int width = display.getWidth();
		@SuppressWarnings("unused")
		int height = display.getHeight();
		
		return width;
	}

  	// Return height of the current screen
  	int getScreenHeight()
  	{
		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings({"deprecation", "unused"})
		int width = display.getWidth();
		@SuppressWarnings("deprecation")
		int height = display.getHeight();
		
		return height;
	}
  	
  	@SuppressWarnings("unused")
	public int getScreenOrientation()
  	{      	
      	// Any value that is neither portrait nor landscape stays ORIENTATION_UNDEFINED.
      	int orientation = Configuration.ORIENTATION_UNDEFINED;
      	
      	if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
      		orientation = Configuration.ORIENTATION_PORTRAIT;
      	else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        	orientation = Configuration.ORIENTATION_LANDSCAPE;
      	return orientation;
  	}
  	
  	
  	// Scale a bitmap to the target width, keeping the aspect ratio
  	public static Bitmap ScaleByWidth(Bitmap bmp, int targetWidth)
    {
        Bitmap b;
        // A zero target returns null; a null bmp throws inside the try and also gives null.
        if (targetWidth == 0)
            return null;

        b = null;
        try
        {
            int width			= bmp.getWidth();
            int height			= bmp.getHeight();
            int newWidth		= targetWidth;
            float scaleWidth	= ((float) newWidth) / width;
            // Using the same factor on both axes keeps the aspect ratio: 400x300 to width 200
            // gives 0.5 and 200x150.
            float scaleHeight	= scaleWidth;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            b = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
        }
        catch (Exception e)
        {
            b = null;
        }
        return b;
    }

    // Scale a bitmap based on width and height
  	public static Bitmap ScaleImg(Bitmap bmp, int targetWidth, int targetHeight)
    {
        Bitmap b;
        if (targetWidth == 0 || targetHeight == 0)
            return null;

        b = null;
        try
        {
            int width			= bmp.getWidth();
            int height			= bmp.getHeight();
            int newWidth		= targetWidth;
            int newHeight 		= targetHeight; 

            float scaleWidth	= ((float) newWidth)  / width; 
            float scaleHeight	= ((float) newHeight) / height;
            float scale 		= 1; 
            // The smaller factor wins so the result fits both bounds: 400x300 into 200x200 gives
            // min(0.5, 0.667) = 0.5, so 200x150.
            if(scaleWidth>scaleHeight){
            	scale = scaleHeight;
            }else{
            	scale = scaleWidth;
            }
            
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            b = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
        }
        catch (Exception e)
        {
            b = null;
        }
        return b;
    }

  	/**
  	 * Uses the same smaller-factor rule as ScaleImg but returns only the factor. Float division
  	 * means a zero original side yields Infinity or NaN instead of throwing.
  	 */
  	public static float GetScalingRatio(int originalWidth, int originalHeight, int targetWidth, int targetHeight)
    {
        float scalingRatio = 0.0f;

        int newWidth		= targetWidth;
        int newHeight 		= targetHeight; 

        float scaleWidth	= ((float) newWidth)  / originalWidth; 
        float scaleHeight	= ((float) newHeight) / originalHeight;
        if(scaleWidth > scaleHeight)
        	scalingRatio = scaleHeight;
        else
        	scalingRatio = scaleWidth;

        return scalingRatio;
    }
  	
	// exception thrown
	void ExceptionThrown(Exception e) {
		Trace.WriteInfo("Exception Thrown", e.getMessage());
	}
	
	void closeViewer()
	{
		// Cleared first, so the download loop and pending callbacks stop even before finish takes
		// effect.
		isViewerActive = false;
		
		// Cancel scheduling
		if(null != timerCameraStatus)
		{
			// Cancelling drops pending checks. The field is nulled so scheduleTimerForCameraStatus
			// would build a fresh Timer.
			timerCameraStatus.cancel();
			timerCameraStatus = null;
		}
		
		if(null != asyncTask)
		{
			// cancel(true) interrupts a running check. Its finally block still runs, but sees
			// isViewerActive false and schedules nothing.
			asyncTask.cancel(true);
			asyncTask = null;
		}
		
		finish();
	}
		
	// Handle onBackPressed Event
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	
	// onResume system callback
	protected void onResume() 
	{
		super.onResume();
		// Only notifies when the download thread may be waiting. The flag clears under the monitor
		// first, so the woken thread does not wait again.
		if(isPaused) {
			synchronized(pauseMonitor) {
				isPaused = false;
				pauseMonitor.notify();
			}
		}
		isPaused = false;
 	}
	
	protected void onPause() {
		super.onPause();
		// Only sets the flag; the downloader notices it at the top of its next pass, after the
		// current frame.
		isPaused = true;
	}
	
	public void onStop()
	{
		super.onStop();

		// Cleared before the notify, so a downloader woken from its wait sees it and leaves the
		// loop.
		isViewerActive = false;
		synchronized(pauseMonitor) {
			pauseMonitor.notify();
		}
		// Cancel scheduling
		if(null != timerCameraStatus)
		{
			timerCameraStatus.cancel();
			timerCameraStatus = null;
		}
		
		if(null != asyncTask)
		{
			asyncTask.cancel(true);
			asyncTask = null;
		}
		
		// Stopping finishes the viewer rather than leaving it to be restarted.
		finish();
	}
}
