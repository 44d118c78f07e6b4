package renvolia.mobile.app.ui;

import android.content.DialogInterface;

import renvolia.mobile.framework.ICallBack;

/**
 * Button listener of a confirmation dialog: passes its fixed result (0 for OK, 1 for Cancel) to
 * the callback.
 */
class MessageBoxHandler implements DialogInterface.OnClickListener
{
	private ICallBack _callback;
	private int _result;

	MessageBoxHandler(ICallBack callback, int result)
	{
		_callback = callback;
		_result = result;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		if (_callback != null)
			_callback.Call(null, new Integer(_result));
	}
}
