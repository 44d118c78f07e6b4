/*
 * Search box composite that turns entered text into a layout event. Render reads the command and
 * filters from composite data and has the device widget draw itself. search then publishes the
 * text as event 20 through the owning cell.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.composite.IDevSearch;
import renvolia.mobile.framework.serialization.DAOADTComposite;

import java.util.Vector;

public class Search extends Composite 
{	
	int filterForTag;
	int filterForFree;	
	Vector condList; 
	protected IDevSearch _devSearch;

	int filterToRun;
	int searchType;

	
	public Search()
	{
		super();
	}

	public Search(Layout layout, LayoutCell layoutCell, DAOADTComposite daoAdtComposite)
	{
		super(layout, layoutCell, daoAdtComposite);
	}

	/**
	 * Only the shared composite description and placement are copied; Render recomputes the
	 * filters and search type.
	 */
	public Composite Clone(Layout layout, LayoutCell layoutCell)
	{
		Search s = new Search();
		s._daoADTComposite = _daoADTComposite;
		s._layout = layout;
		s._layoutCell = layoutCell;
		
		return s;
	}

	public void LoadCompData()
	{
		String cmd;
		cmd = getCDValue("SearchCmd", "freeglobal");
		filterForTag = getCDValue("AltFilter", -1);
		filterForFree = getCDValue("AltFilter2", -1);
		
		// "free" maps to 1, "freewithtag" to 3 and "structured" to 4. The default "freeglobal", or
		// any other command, leaves searchType unchanged, which is 0 on a new instance.
		if( "free".equals(cmd) ){ searchType = 1;	}
		else if( "freewithtag".equals(cmd) ){ searchType = 3; }
		else if( "structured".equals(cmd) ) { searchType = 4; } 
	}

	public void Render(Vector loadContext) 
	{
		super.Render(loadContext);
		
		LoadCompData();

		// _devSearch is assigned only here, so Render must run before getValue("-1").
		_devSearch = (IDevSearch)getDevComposite();		

		//Just adjust the devSearch UI
		_devSearch.render();

		setLoadCompleted();
	}
	
	public void search(String text)
	{			
		// Event data is the raw text, so a subscriber row with EventData set fires only for that
		// exact text, ignoring case.
		_layoutCell.Notify(20, "-1", text, "");
	}
	
	public void Load(int instId) 
	{
		//Saving data in a search is not implemented
		return;
	}
	
	public void New() 
	{
		//Saving data in a search is not implemented
		return;
	}

	public void Reset() 
	{
		//Save data in a search is not implemented
		return;
	}


	public String getValue(String prop)
	{
		if (prop.equals("-1"))
		{
			return _devSearch.getValue(prop);
		}
		return null;		
	}
	
	public void setValue(String prop,String data)
	{
		return;
	}
}
