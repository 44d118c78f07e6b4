/*
 * Init caches the device factory's IDevUtil in a static field.
 */
package renvolia.mobile.framework;

public class Trace {

	static IDevUtil _util = null;

	public static void Init (){
		_util = Application.getTheApp().GetDeviceFactory().GetUtil();
	}

	public static void WriteInfo(String tag, String info){
	}

}
