/*
 * Platform-side application contract through which the framework ends the app, queues work, shows
 * screens and progress, reads device info and checks connectivity.
 */
package renvolia.mobile.framework;

import renvolia.mobile.framework.common.IDevInfo;

public interface IDevApp {
	void End(Object o);
	
	void Enqueue(Runnable action);
	
	void Display(Object containerObject);
	
	IDevFactory GetDeviceFactory();
	
	boolean isConnected();
	
	Object getCurrentScreen();
	
	void showProgress();
	
	void hideProgress();

	IDevInfo getDeviceInfo();
	
	void End1(Object o);
}
