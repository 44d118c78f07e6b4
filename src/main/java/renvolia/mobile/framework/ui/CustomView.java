/*
 * Adapts a device-supplied custom view to the composite framework. Render casts the device widget
 * to IDevCustomView, shows it, and marks loading complete; getValue depends on Render having run
 * first, since it delegates to that view. Load, New, Reset and setValue do nothing. Actions bypass
 * the base dispatch and go straight to the layout.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.composite.IDevCustomView;
import renvolia.mobile.framework.serialization.DAOADTComposite;

import java.util.Vector;

public class CustomView extends Composite implements INotify{

	protected IDevCustomView _devCustomView;
	
	public CustomView(Layout layout, LayoutCell layCell,DAOADTComposite daoADTComp){
		super(layout,layCell,daoADTComp);
	}
	public CustomView()
	{
		super();
	}
	/**
	 * Shares the same description object but no device widget, so createDevComposite is needed
	 * before Render.
	 */
	public Composite Clone(Layout layout,LayoutCell layoutCell)
	{
		CustomView comp = new CustomView();
		comp._daoADTComposite = _daoADTComposite;
		comp._layout = layout;
		comp._layoutCell = layoutCell;
		
		return comp;
	}
	public int GetComponentId()
	{
		return _daoADTComposite.Composite.DataSource;
	}
	public void Load(int instId)
	{

	}	
	public void New()
	{
	}	
	public void Render(Vector loadContext){
		super.Render(loadContext);
		 _devCustomView = (IDevCustomView) this.getDevComposite();
		 _devCustomView.showView(this);
		 setLoadCompleted();

	}
	public void Reset()
	{		
	}
	public String getValue(String key)
	{
		return _devCustomView.getValue(key);
	}
	public void setValue(String prop, String data) {
		
	}	

	public void Notify(ExecutionContext ctx, Response resp)
	{
		
	}
	/**
	 * Every action id is used directly as the layout event id, so custom handling, sync and
	 * service calls are skipped.
	 */
	public void notifyAction(int actionid,Object param)
	{
		this._layout.Notify(actionid,_layoutCell._daoLSCell.Ordinal,null,"","","");		
	}
}
