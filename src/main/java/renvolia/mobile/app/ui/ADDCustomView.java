/*
 * Hosts the camera and settings components. For the camera, showView registers this view with
 * ADDMainScreen.put and starts ADDCamera with the returned id. The scan comes back through Notify,
 * which pulls an email address out of a QR code into _id, reports action 17 to the composite and
 * finishes the activity. getValue returns that _id for any property name, and most other interface
 * methods do nothing.
 */
package renvolia.mobile.app.ui;

import android.content.Intent;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDCamera;
import renvolia.mobile.app.ADDMainScreen;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Constants;

public class ADDCustomView extends ADDComposite implements renvolia.mobile.framework.composite.IDevCustomView
{
	private String _id;
	public ADDCustomView(renvolia.mobile.framework.ui.IDevContainer container, int type)
	{
		super(container,type);
		// Starting empty means getValue never returns null.
		_id = "";
	}

	public void showView(renvolia.mobile.framework.ui.CustomView view)
	{ 
		if (view.GetComponentId() == Constants.COMPONENT.CAMERA)
		{
			Intent intnt = new Intent(ADDApp.getTheApp(), ADDCamera.class);
			// The int that ADDMainScreen.put returns for this view travels to ADDCamera as the
			// "id" extra.
			int id = ADDMainScreen.put(this);
		    intnt.putExtra("id", id);
			ADDScreenActivity._currentActivity.startActivity(intnt);
			// Clearing _id drops the address from an earlier scan before the new one arrives.
			_id = "";
		}
		else if (view.GetComponentId() == Constants.COMPONENT.SETTINGS)
		{
			// Settings get a fresh panel, which ADDSettings fills and which is then appended to
			// the container's main panel.
			_panel = new ADDPanel((ADDContainer)this._container);
			ADDSettings addsettings=new ADDSettings();
			addsettings.Show(_panel);
            ADDContainer addcontainer = (ADDContainer)this._container; 
        	addcontainer.addPanel(_panel);
		}
	}
	
	
	/**
	 * propID is ignored; every property reads the last scanned address, or an empty string.
	 */
	public String getValue(String propID) {
	
		return _id;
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
	
	public void addHeader(String headerTitle, String headerIconURI)
	{
		
	}

	public void createActionPanel(renvolia.mobile.framework.ui.IDevContainer UIContainer)
	{
		
	}
	
	public void createPanel(renvolia.mobile.framework.ui.IDevContainer UIContainer)
	{
		
	}
	
	
    public void Notify (int format, String value, String type)
    {    	
    	if (format == 0)
    	{
    		if (type.compareToIgnoreCase("QR_CODE") == 0)
    		{
		    	try
		    	{
		    		String match = "EMAIL:";
		    		int indx = value.indexOf(match);
		    		if (indx != -1)
		    		{
			    		String message = value.substring(indx + match.length());
			    		indx = message.indexOf(";");
			    		_id = indx == -1 ? message : message.substring(0, indx);
		    		}
		    	}
		    	catch (Exception ex)
		    	{
		    	}
		    	// Action 17 is sent even when no address was found.
		    	_composite.notifyAction(17, "");
    		}
    	}
    	
		// Runs for every format and type, closing the activity held in _activity.
		_activity.finish();
    }
}
