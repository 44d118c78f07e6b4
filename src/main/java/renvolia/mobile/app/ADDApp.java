/*
 * Holds the process-wide state that the framework reaches through IDevApp: the singleton instance,
 * a main-thread Handler, a screen stack, the home screen id, and the device info and class
 * factory. onCreate stores the instance. An activity must then call setActivity or setActivity2
 * before getMainHandler, getcustomStack or the factories return anything but null. End,
 * getCurrentScreen and the progress methods act on the static current activity in
 * ADDScreenActivity. Enqueue posts work through the saved Handler.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.IDevApp;
import renvolia.mobile.framework.IDevFactory;
import renvolia.mobile.framework.common.IDevInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

public class ADDApp extends Application implements IDevApp
{
	/**
	 * Set in onCreate, so getTheApp returns this instance once the Application object has been
	 * created.
	 */
	private static ADDApp theApp;
	private static Handler mainHandler;
	private static Vector customStack; // all forms present in stack
	private static int homeScreenId;
	private IDevInfo deviceInfo;
	private IDevFactory classFactory;
	private static boolean init = false; // set once the app is initialized;
											// cleared by setActivity2 to
											// re-initialize the application
	private Activity activity;
	public void setActivity(Activity activity )
	{
		this.activity = activity;
		Init();
	}
	/**
	 * Restarts setup from scratch. Clearing init makes Init rebuild every field, and
	 * ADDMainScreen's counter goes back to zero.
	 */
	public void setActivity2(Activity activity )
	{
		this.activity = activity;
		init=false;
		ADDMainScreen.ctr=0;
		Init();
	}
	public Activity getActivity()
	{
		return this.activity;
	}
	@Override
	public void onCreate() {
		theApp = this;
		super.onCreate();
	}
	public void UnInit() {
	}
	// Method to initiate variables
	private void Init() 
	{
		// The first pass creates everything. Later passes keep the existing objects and only clear
		// the framework's home screen and active layout before its second init.
		if(!init)
		{
			deviceInfo = new ADDInfo();
			classFactory = new ADDFactory();
			// A Handler built this way is bound to the calling thread's looper; when Init runs
			// from ADDActivity.onCreate, that is the main thread.
			mainHandler = new Handler();
			renvolia.mobile.framework.Application.init(this);
			customStack = new Vector();
			// Stays at -1 until setHomeScreenId stores an id.
			homeScreenId = -1;
			init = true;
		}
		else
		{
			renvolia.mobile.framework.Application.setHomeScreenInfo(null);
			// Initial LayoutManager
			renvolia.mobile.framework.Application.getTheLM().setActiveLayout(null);
			renvolia.mobile.framework.Application.init2();
		}
	}
	public static ADDApp getTheApp() {
		return theApp;
	}
	public static Handler getMainHandler() {
		return mainHandler;
	}

	public static Vector getcustomStack() {
		return customStack;
	}

	public static int getHomeScreenId() {
		return homeScreenId;
	}
	public static void setHomeScreenId(int screenId) {
		homeScreenId = screenId;
	}
	@Override
	public IDevInfo getDeviceInfo() {
		return this.deviceInfo;
	}
	@Override
	public IDevFactory GetDeviceFactory() {
		return classFactory;
	}
	protected static void RemoveScreen(Object currentScreen) {
		// Remove the top screen from our stack.
		if (getcustomStack().size() == 0)
			return;
		// The top of the stack is the last element; with three screens, index 2 is removed.
		int indexOfVectorElement = getcustomStack().size() - 1;
		getcustomStack().elementAt(indexOfVectorElement);
		getcustomStack().removeElementAt(indexOfVectorElement);
		
	}
	protected static void PopAndRemoveScreen(Object currentScreen) {
		RemoveScreen(currentScreen);
	}
	@Override
	public void Display(Object Obj) {
	}
	@Override
	public void End(Object Obj) {
		// With no activity given, the current screen activity is finished instead. If both are
		// null, nothing happens.
		if(Obj != null)
			((Activity)Obj).finish();
		else if(ADDScreenActivity._currentActivity != null)
			ADDScreenActivity._currentActivity.finish();
	}
	@Override
	public void End1(Object Obj) {
	}

	@Override
	public Object getCurrentScreen() {
		return ADDScreenActivity._currentActivity;
	}

	@Override
	public void showProgress() {
		ADDScreenActivity.showProgress();
	}

	@Override
	public void hideProgress() {
		ADDScreenActivity.stopProgress();
	}

	@Override
	public void Enqueue(Runnable r) {
		// Queues r to run later on the handler's thread and returns without waiting for it.
		getMainHandler().post(r);
	}
	@Override
	public boolean isConnected() {
		// getActiveNetworkInfo gives null when there is no active network, and that case reports
		// false.
		ConnectivityManager cm = (ConnectivityManager)getTheApp().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}
	private static int lookupHost(String hostname) {
		int ip = -1;
		InetAddress inetAddress;
		try {
			inetAddress = InetAddress.getByName(hostname);
		} catch (UnknownHostException e1) {
			return ip;
		}
		byte[] addrBytes;
		addrBytes = inetAddress.getAddress();
		ip = (addrBytes[3] & 0xFF) << 24 | (addrBytes[2] & 0xFF) << 16
				| (addrBytes[1] & 0xFF) << 8 | addrBytes[0] & 0xFF;
		return ip;
	}	
}
