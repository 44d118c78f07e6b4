/*
 * Shows confirmation message boxes and status toasts. Both public show overloads find the
 * ADDScreenActivity, from a composite's _activity or from a container's screen, and delegate to
 * one private show. That method builds an AlertDialog whose buttons reach the callback through
 * MessageBoxHandler with an OK or CANCEL response. The dialog is handed to the activity with
 * setCurrentDialog before showDialog is called, so the activity has it for the OKCANCEL dialog id.
 */
package renvolia.mobile.app.ui;

import android.app.AlertDialog;
import android.widget.Toast;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Constants;

public class ADDConfirmation implements renvolia.mobile.framework.composite.IDevConfirmation
{

	/**
	 * The casts expect an ADDComposite whose _activity is an ADDScreenActivity; anything else
	 * throws ClassCastException.
	 */
	public int show(java.lang.String msg, int type, final renvolia.mobile.framework.ICallBack callback, renvolia.mobile.framework.composite.IDevComposite composite) 
	{
		ADDComposite addcomposite = (ADDComposite)composite;
		return show(msg,type,callback,(ADDScreenActivity)addcomposite._activity);
	}

	public int show(java.lang.String msg, int type, final renvolia.mobile.framework.ICallBack callback, renvolia.mobile.framework.ui.IDevContainer container) 
	{
		ADDContainer addContainer = ((ADDContainer)container);
		return show(msg,type,callback,(ADDScreenActivity)addContainer.screen.getScreenActivity());
	}

	/**
	 * Returns 0 in every case; the user's choice arrives later through the callback. Any type
	 * other than OK or OKCANCEL shows nothing.
	 */
	private int show(java.lang.String msg, int type, final renvolia.mobile.framework.ICallBack callback, ADDScreenActivity screen)
	{
		
		AlertDialog.Builder builder = new AlertDialog.Builder(screen);
		MessageBoxHandler mbok = new MessageBoxHandler(callback, Constants.ConfirmationResponse.OK);
		MessageBoxHandler mbcancel = new MessageBoxHandler(callback, Constants.ConfirmationResponse.CANCEL);
		//If type is ok or ok cancel then display message box
		if((type == Constants.ConfirmationMode.OKCANCEL) || (type == Constants.ConfirmationMode.OK))
		{
			// Not cancelable, so the back key can't dismiss the box and the callback is reached
			// only through a button.
			builder.setMessage(msg)
			       .setCancelable(false)
			       .setPositiveButton("OK", mbok);
			if (type == Constants.ConfirmationMode.OKCANCEL)
			{
				builder.setNegativeButton("Cancel", mbcancel);
			}
			
			AlertDialog alert = builder.create();
			alert.setOwnerActivity(screen);
			// Both modes use the same OKCANCEL dialog id.
			screen.setCurrentDialog(alert);
			screen.showDialog(Constants.Dialog.OKCANCEL);
		}
		return 0;
	}
	
	public void showStatus(java.lang.String statusMsg)
	{
		Toast toast = Toast.makeText(ADDApp.getTheApp(), statusMsg, Toast.LENGTH_SHORT);
		// Created as LENGTH_SHORT, then switched to LENGTH_LONG, so the toast stays for the long
		// duration.
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	
	
}
