package renvolia.mobile.app.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.framework.common.IDevInfo;

/**
 * Device identity and screen density of the running device.
 */
public class ADDInfo implements IDevInfo
{
	private String _deviceId = null;

	/**
	 * The phone's IMEI when the telephony service gives one, else the device's ANDROID_ID. Read
	 * once and kept.
	 */
	public String getDeviceIMEIId()
	{
		if (_deviceId == null)
		{
			Context ctx = ADDApp.getTheApp();
			try
			{
				TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				_deviceId = tm.getDeviceId();
			}
			catch (Exception e)
			{
				// no permission or no telephony
			}
			if (_deviceId == null || _deviceId.length() == 0)
				_deviceId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return _deviceId;
	}

	/**
	 * Converts dp to whole pixels for this screen, rounded to nearest: 25 dp at density 1.5 gives
	 * 38 px.
	 */
	public int getPxlFromDpi(int dp)
	{
		float density = ADDApp.getTheApp().getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
