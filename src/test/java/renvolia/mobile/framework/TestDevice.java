/*
 * A single object that implements every device interface, with each Get* accessor returning the
 * object itself, so the framework reaches the same instance as app, factory, util, thread, info
 * and config. install wires it into Application's statics along with a fresh Config, LayoutManager
 * and OfflineHelper, sets the token "token-1", and runs ServiceHelper.init. Posts are recorded
 * rather than sent, and threads and enqueued actions run inline. Most other methods return null or
 * do nothing, and tests override the ones they need.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.common.IDevInfo;
import renvolia.mobile.framework.composite.IDevComposite;
import renvolia.mobile.framework.composite.IDevConfirmation;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;
import renvolia.mobile.framework.ui.LayoutManager;

/**
 * Stand-in device for plain JUnit tests: runs work on the calling thread and records what is
 * posted instead of sending it.
 */
public class TestDevice implements IDevApp, IDevFactory, IDevUtil, IDevThread, IDevInfo,
		IDevConfig {
	/**
	 * These hold only the most recent post; each post overwrites them, and postedText stays null
	 * until something is posted.
	 */
	public String postedUrl;
	public String postedText;

	/** Installs a new device as the application's, with the managers the tests need. */
	public static TestDevice install() {
		return install(new TestDevice());
	}

	/** Installs the given device, e.g. one that answers the posts. */
	public static TestDevice install(TestDevice d) {
		Application.devApp = d;
		Application.configMgr = d;
		// Fresh managers on every install keep one test's layouts, config and offline data out of
		// the next.
		Application._Config = new Config();
		Application.lm = new LayoutManager();
		Application.offlinehelper = new OfflineHelper();
		// This is the SessionGUID the tests expect in posted contexts until a sign-in replaces it.
		Application.userToken = "token-1";
		ServiceHelper.init();
		return d;
	}

	public CommResponse getCommunicationStream(String absURL, String requestString) {
		postedUrl = absURL;
		postedText = requestString;
		// An empty response, which CommMgr treats as error code 0.
		return new CommResponse();
	}

	/**
	 * The runnable and its notify run on the caller's thread and the progress flag is ignored, so
	 * an async execute has finished by the time it returns.
	 */
	public void Execute(DevThread devThread, boolean showProgress) {
		devThread.getNotify().Notify(devThread.getExecutionContext(),
				devThread.getRunable().Run());
	}

	/**
	 * Posted as DeviceId in the request context.
	 */
	public String getDeviceIMEIId() { return "imei-1"; }
	public boolean isConnected() { return true; }
	public IDevFactory GetDeviceFactory() { return this; }
	public IDevInfo getDeviceInfo() { return this; }
	public IDevUtil GetUtil() { return this; }
	public IDevThread GetThread() { return this; }
	public IDevConfig GetConfig() { return this; }
	/**
	 * Every int config key answers 1.
	 */
	public int getIntValue(int key) { return 1; }

	public void End(Object o) {}
	/**
	 * Runs the action at once instead of queueing it.
	 */
	public void Enqueue(Runnable action) { action.run(); }
	public void Display(Object containerObject) {}
	public Object getCurrentScreen() { return null; }
	public void showProgress() {}
	public void hideProgress() {}
	public void End1(Object o) {}
	/**
	 * There are no composites by default; TableViewTest overrides this to return recording fakes.
	 */
	public IDevComposite GetComposite(IDevContainer container, int compositeType) { return null; }
	public IDevContainer GetContainer(int layoutid, int id, String name, String text, int x,
			String title, String message, ICallBack callback, Layout layout) { return null; }
	public IDevStore GetStore() { return null; }
	public IDevConfirmation GetConfirmation() { return null; }
	public IDevEncryption GetEncryption() { return null; }
	public PurchaseManager GetPurchaseManager() { return null; }
	public Object getBitmapResource(String key) { return null; }
	public String[] stringToWords(String strPlatform) { return null; }
	public CommResponse getImageStream(String absURL) { return new CommResponse(); }
	public void WriteInfo(String tag, String info) {}
	public void showCamera(int code, String filePath, String cameraTitle) {}
	public String getProperty(String key) { return null; }
	/**
	 * No key has a stored value, so there is no login data unless a test overrides this, as
	 * CommRequestTest does for key 5.
	 */
	public String getValue(int key) { return null; }
	public void setValue(int key, String val) {}
}
