package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevMenu;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTMenu;
import renvolia.mobile.framework.serialization.DAOLayoutMenuCell;
import renvolia.mobile.framework.serialization.DAOLayoutMenuItem;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Composite that shows a menu built from the composite's metadata and publishes the chosen item's
 * cookie to subscribers.
 */
public class Menu extends Composite
{
	protected IDevMenu _devMenu;
	protected DAOADTMenu _menu;
	protected String _currentContextData;
	String colorScheme = "";

	public Menu()
	{
		super();
	}

	public Menu(Layout layout, LayoutCell layoutCell, DAOADTComposite daoAdtComposite)
	{
		super(layout,layoutCell,daoAdtComposite);		
	}

	/**
	 * Copies only the shared metadata and the new placement; the color scheme and menu metadata
	 * are filled in again by Render.
	 */
	public Composite Clone(Layout layout, LayoutCell layoutCell)
	{
		// Create the Menu
		Menu m = new Menu();

		// Initialize
		m._daoADTComposite = _daoADTComposite;
		m._layout = layout;
		m._layoutCell = layoutCell;

		// Return the result
		return m;
	}

	public void LoadCompData()
	{
		colorScheme = getCDValue("MenuColorScheme", "");
	}

	/**
	 * Reads comma-separated integers, e.g. "255,0,128" gives {255, 0, 128}. Input without a comma,
	 * with a non-numeric part, or null gives null.
	 */
	public int[] GetColorScheme(String compositeData)
	{
		try
		{
			if (compositeData.length() > 0 && -1 != compositeData.indexOf(","))
			{
				String[] colors = Split(compositeData, ",");
				int[] scheme = new int[colors.length];
				for(int i=0;i<colors.length;i++) {
					scheme[i] = Integer.parseInt(colors[i]);
				}
				return scheme;
			}
		}
		catch(Exception e)
		{			
			return null;
		}
		return null;
	}
    
	public void Render(Vector loadContext)
	{
		super.Render(loadContext);
		
		LoadCompData();
		_menu = (DAOADTMenu)_daoADTComposite.Meta;
		
		_devMenu = (IDevMenu)getDevComposite();	
		
		// Without metadata or items nothing is created and the load is never marked completed.
		if (_menu == null || _menu.Items == null){
			return;
		}
		
		//Put menu items in a hash key = itemid		
		Hashtable htItems = new Hashtable();
		int i;
		// If two items share an Id, the later one wins.
		for (i = 0; i < _menu.Items.length; i++)
		{	
			htItems.put(Integer.toString(_menu.Items[i].Id), _menu.Items[i]);
		}
		
		//Add the items according to the order from the cells
		int size = _menu.Menu.MenuCells.length;
		Vector menuCellItems = new Vector();
		// Cells whose MenuItemId matches no item are dropped, so the list can be shorter than the
		// cell count.
		for (i = 0; i < size; i++)
		{
			MenuCellItem menuCellItem = new MenuCellItem();
			DAOLayoutMenuCell cell = _menu.Menu.MenuCells[i];
			DAOLayoutMenuItem item = (DAOLayoutMenuItem)htItems.get(Integer.toString(cell.MenuItemId));

			if(item != null){
				menuCellItem._cellId = cell.MenuId;
				menuCellItem._cellOrder = cell.Order;
				menuCellItem._cellLevel = cell.Level;
				menuCellItem._cellVisible = cell.Visible != 0 ? true : false; 
				menuCellItem._itemId = item.Id;
				menuCellItem._itemName = item.Name;
				menuCellItem._image = item.Image;
				menuCellItem._itemData = item.ItemData;
				menuCellItem._itemType = item.Type;

				menuCellItems.addElement(menuCellItem);
			}
		}
		//Create the menu according to style		
		if (_menu.Menu.Style == 1) //Horizontal
		{
			_devMenu.createHorizontalMenu(menuCellItems, GetColorScheme(colorScheme));
		}
		else if (_menu.Menu.Style == 2) //Vertical
		{
			_devMenu.createVerticalMenu(menuCellItems, GetColorScheme(colorScheme));						
		}
		else if (_menu.Menu.Style == 3) //Grid
		{
			_devMenu.createGridMenu(menuCellItems, GetColorScheme(colorScheme));
		}	
		else if (_menu.Menu.Style == 4) //Context Menu
		{
			_devMenu.createContextMenu(menuCellItems);
		}			
		
		setLoadCompleted();		
	}

	public int getMenuStyle(){
		return _menu.Menu.Style;
	}
	
	
	/**
	 * Returns the cookie of the last notifyMenu call whatever the property asked for, or null
	 * before any.
	 */
	public String getValue(String prop)
	{
		return _currentContextData;
	}
	
	public void setValue(String prop,String data)
	{
		//Can't set the value to a menu, meaningless
	}

	public void Load(int instId) 
	{
		//Not allowed to load data from a Menu
		return;
	}

	
	public void New() 
	{
		//Saving data in a Menu is not implemented
		return;
	}

	public void Reset() 
	{
		//Save data in a Menu is not implemented
		return;
	}
	
	public IDevMenu getDevMenu(){
		return _devMenu;
	}
	
	
	/**
	 * The cookie is stored before notifying so that subscribers reading getValue during event 1
	 * see it.
	 */
	public void notifyMenu(String cookie)
	{
		_currentContextData = cookie;
		_layoutCell.Notify(1, "-1", _currentContextData,"");
	}

	/**
	 * Every character of the delimiter separates tokens, and empty tokens are dropped, so "1,,2,"
	 * gives {"1", "2"}.
	 */
	public static String[] Split(String splitStr, String delimiter)
	{

		StringBuffer token = new StringBuffer();
		Vector tokens = new Vector();
		// split
		char[] chars = splitStr.toCharArray();
		for (int i=0; i < chars.length; i++) {
			if (delimiter.indexOf(chars[i]) != -1) {
				if (token.length() > 0) {
					tokens.addElement(token.toString());
					token.setLength(0);
				}
			}
			else {
				token.append(chars[i]);
			}
		}
		if (token.length() > 0) {
			tokens.addElement(token.toString());
		}
		// convert to array
		String[] splitArray = new String[tokens.size()];
		for (int i=0; i < splitArray.length; i++) {
			splitArray[i] = (String)tokens.elementAt(i);
		}

		return splitArray;
	}
	
}
