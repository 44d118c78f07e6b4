/*
 * Ties an ADDMainScreen to a root panel that together make up one app screen. The constructor
 * stores the title, logo and footer strings and calls create, which passes the callback to the
 * screen. The root panel is built only later in create2, which applies the stored title and footer
 * and adds the panel's root view to the screen. Until create2 runs, _mainpanel is null: addPanel
 * and showNotification need it, while setTitle and showSync check for null.
 */
package renvolia.mobile.app.ui;

import android.graphics.Color;
import android.widget.LinearLayout;

import renvolia.mobile.app.ADDMainScreen;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Constants.PANELTYPE;

public class ADDContainer implements renvolia.mobile.framework.ui.IDevContainer
{
	/**
	 * Built during field initialisation, before the constructor body runs, with a reference back
	 * to this container.
	 */
	ADDMainScreen screen = new ADDMainScreen(this);
	String _title;
	String _logo;
	String _footer;
	String _footerlogo;
	renvolia.mobile.framework.ui.Layout _layout;
	
	
	java.util.Vector _loadContext;


	ADDPanel _mainpanel;
	
	
	public void setLayout(renvolia.mobile.framework.ui.Layout layout) 
	{
		_layout = layout;
	}
    
	public renvolia.mobile.framework.ui.Layout getLayout(){
		return _layout;
	}
	
	
	/**
	 * Only the panel's root view is added to the main panel.
	 */
	public void addPanel (ADDPanel panel)
	{
		_mainpanel.add(panel.getRootFieldManager());
	}
	
	public ADDPanel getmainpanel()
	{
		return _mainpanel;
	}
	
	public ADDContainer(int bodyColour,int titleColour,java.lang.String title,java.lang.String logoURI, int footerColour,java.lang.String footer, java.lang.String footerlogoURI, renvolia.mobile.framework.ICallBack callback, renvolia.mobile.framework.ui.Layout layout)
	{
		_title = title;
		_logo = logoURI;
		_footer = footer;
		_footerlogo = footerlogoURI;
		_layout = layout;
		create(callback);
	} 
	
	public void remove()
	{
		
	}
		
	public void create(renvolia.mobile.framework.ICallBack callback)
	{
		screen.create(callback);
	}
	
	public void create2()
	{
		// The root panel fills the screen both ways, with a dark grey colour argument.
		_mainpanel = new ADDPanel(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT,Color.DKGRAY,PANELTYPE.ROOT, this);
    	_mainpanel.setTitle(_title, _logo);
    	_mainpanel.setFooter(_footer, _footerlogo);
		screen.addView(_mainpanel.getRootFieldManager());
	}
	   
	public void show()
	{
		screen.show();
	}
	
	public void showNotification(boolean show,String image)
	{
		_mainpanel.showNotification(show, image);
	}
	
	public void showPreviousScreen()
	{
		screen.showPreviousScreen();
	}
	
	/**
	 * Expects the screen's activity to be an ADDScreenActivity.
	 */
	public void endDialog(int id)
	{
		((ADDScreenActivity)screen.getScreenActivity()).endDialog(id);
	}
	
	/**
	 * A title set before create2 is dropped, not kept for later.
	 */
	public void setTitle(String title) {
		if(_mainpanel!=null)
        	_mainpanel.setLytTitle(title);
	}
	
	public void showSync(boolean show) {
		if(_mainpanel!=null)
		 _mainpanel.showSync(show);
	}
}
