/*
 * Builds an app menu in one of three forms from a vector of MenuCellItem objects: a grid of
 * image-and-label cells, a row of tabs in a TabHost, or a vertical list of text rows. Only items
 * whose _cellVisible flag is set are shown, and each item's _itemData string is parsed as an int
 * to become the view id or tab tag. Clicks and tab changes all end in notifyMenu on the owning
 * Menu composite with that id as a string. The horizontal form keeps its TabHost in the Menus
 * table so the tab highlighting methods can find it later, and _supressHandler blocks tab events
 * while tabs are being added.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDConstants.CustomR;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevMenu;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Menu;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class ADDMenu extends ADDComposite implements IDevMenu, IADDMenuProvider, OnClickListener, OnFocusChangeListener{

	/**
	 * Starts true so that tab-change events fired before a horizontal menu is fully built are
	 * ignored.
	 */
	boolean _supressHandler = true;

	Grid _gridV = null;

	/**
	 * GridView subclass that inflates a second GridView from the home grid layout; that inner
	 * _myGrid is the view placed on the panel and given the adapter, while the outer Grid only
	 * holds it.
	 */
	class Grid extends GridView{

		GridView _myGrid=null;
		Grid(){
			super(_activity);
			LayoutInflater lf = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_myGrid =(GridView)lf.inflate(CustomR.layout.homegridmenu(), null);
		}

		public void setAdapter(GridViewAdapter gridViewAdapter){
			_myGrid.setAdapter(gridViewAdapter);
		}

		@Override 
		public boolean onTrackballEvent(MotionEvent event){ 

			// Returning false reports that trackball events are not handled here.
			return false; 
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
			// Get Display Metrics
			Display display = _activity.getWindowManager().getDefaultDisplay();
			// Height is the display height less 162 dp converted to pixels by the device info.
			layoutParam.height = display.getHeight()- ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(162);
			_gridV.setLayoutParams(layoutParam);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
		}
	}

	public ADDMenu(IDevContainer ic){
		super(ic,Constants.CompositeType.MENU);
	}

	Hashtable Menus = new Hashtable();
	Vector _contextMenuItems = new  Vector();

	@Override
	 public Vector GetContextMenuItems() {
		
		 return _contextMenuItems; 
	 }

	public GridView getGridVw(){
		// Returns the inflated inner grid, the one actually on the panel, or null before
		// createGridMenu has run.
		return _gridV == null ? null : _gridV._myGrid;
	}

	@Override
	public void addAction(String name, int cookie) {
	}

	@Override
	public void createContextMenu(Vector menuCellItems) {
		// Visible items are appended to _contextMenuItems, which this class never clears, so each
		// call adds to what earlier calls stored; one item-data value is excluded.
		for (int x=0;x<menuCellItems.size();x++)
		{
			MenuCellItem menu = (MenuCellItem) menuCellItems.elementAt(x);
			if (menu._cellVisible) {
				if (!menu._itemData.equals(Integer.toString(12000622)))
					_contextMenuItems.add(menu);
			}
		}
	}

	@Override
	public void createGridMenu(Vector menuCellItems, int[] colorScheme) {
		int Counter = 0;
		try{
			// The array is sized for all items and only visible ones are filled; it is cut to the
			// Counter filled slots before the adapter gets it.
			MenuItemsInfo[] menusInfo = new MenuItemsInfo[menuCellItems.size()];
			for(int x = 0; x < menuCellItems.size(); x++) {
				MenuCellItem menuItem = (MenuCellItem) menuCellItems.elementAt(x);
				if (menuItem._cellVisible) {
					menusInfo[Counter] = new MenuItemsInfo();
					// A non-numeric _itemData throws NumberFormatException here; the catch below
					// swallows it, so the grid is then never created or added.
					menusInfo[Counter]._id = Integer.parseInt(menuItem._itemData);
					menusInfo[Counter]._title =  menuItem._itemName;
					menusInfo[Counter]._image = menuItem._image;
					Counter++;
				}
			}	
			// For example 5 items with 3 visible give a 5-slot array cut to length 3.
			menusInfo = Arrays.copyOf(menusInfo, Counter);
			LayoutInflater lf = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_gridV = new Grid();
			// This class is both the focus and click listener, so a tapped cell reaches onClick
			// with its id set to the item id.
			GridViewAdapter adp = new GridViewAdapter(this,_activity, menusInfo, this);
			_gridV.setAdapter(adp);
			_panel.add(_gridV._myGrid);
			((LinearLayout)_panel.getFieldManager()).setGravity(Gravity.CENTER);
			// Sizes the grid right after it is added; at that point the cells usually have no
			// height yet, so reDrawGrdView falls back to its estimate.
			reDrawGrdView();

		} catch (Exception ex) {
			String drop = ex.getMessage();
		}
	}


	@Override
	public void createHorizontalMenu(Vector menuCellItems, int[] colorScheme) {
		try{
			LayoutInflater lf = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			TabHost MenuTabHost = (TabHost) lf.inflate(CustomR.layout.tabhost(), null);
			MenuTabHost.setOnTabChangedListener(new TabMenuClickListener());
			// TabHost needs setup() before addTab can be called.
			MenuTabHost.setup();

			// Adding the first tab and setCurrentTab both fire onTabChanged; keeping the flag true
			// stops those from notifying the menu.
			_supressHandler = true;
			int Counter = 0;
			for(int i = 0; i < menuCellItems.size(); i++) {
				MenuCellItem menuItem = (MenuCellItem) menuCellItems.elementAt(i);
				if (menuItem._cellVisible) {
					TabSpec ts = MenuTabHost.newTabSpec((menuItem._itemData)); 
					ts.setIndicator(menuItem._itemName);
					ts.setContent(new MenuTabContent());
					MenuTabHost.addTab(ts);
					// Counter counts only visible tabs, so it matches the tab widget's child index
					// even when hidden items are skipped.
					TextView tv = (TextView) MenuTabHost.getTabWidget().getChildTabViewAt(Counter).findViewById(android.R.id.title);
					tv.setTextColor(Color.WHITE);
					tv.setTypeface(tv.getTypeface(), Typeface.NORMAL);
					// The parsed item id is kept as the tab view's tag.
					MenuTabHost.getTabWidget().getChildAt(Counter).setTag(Integer.parseInt(menuItem._itemData));
					ADDInfo devinfo = (ADDInfo)Application.getTheApp().getDeviceInfo();
					MenuTabHost.getTabWidget().getChildAt(Counter).getLayoutParams().height = devinfo.getPxlFromDpi(ADDConstants.FieldSettings.TABMENU_HEIGHT);
					// The first tab is already current after addTab, so only a later tab whose id
					// equals the current layout id needs selecting.
					if ((Counter!=0) && (Integer.parseInt(menuItem._itemData) == _composite.GetLayout().getId())) {
						MenuTabHost.setCurrentTab(Counter);
					}
					Counter++;
				}
			}
			// Stored under "HorMenu" so setTheme and UnsetTheme can look the TabHost up again.
			Menus.put("HorMenu", MenuTabHost);
			setTheme();
			_panel.add(MenuTabHost);
			// If anything above throws, this line is not reached and the flag stays true, so later
			// tab changes are ignored.
			_supressHandler = false;
		} catch (Exception ex) {
			String drop = ex.getMessage();
		}
	}

	/**
	 * Marks the current tab with a bold title and the pressed background; any failure, such as no
	 * horizontal menu yet, is swallowed.
	 */
	void setTheme(){

		try{
			TabHost MenuTabHost = (TabHost) Menus.get("HorMenu");
			TabWidget tw =(TabWidget)MenuTabHost.findViewById(android.R.id.tabs); 
			int currentTab=MenuTabHost.getCurrentTab();  
			TextView tv = (TextView) tw.getChildTabViewAt(currentTab).findViewById(android.R.id.title);
			tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
			MenuTabHost.getTabWidget().getChildAt(currentTab).setBackgroundDrawable(_activity.getResources().getDrawable(CustomR.drawable.tab_press()));

		} catch (Exception ex) {
			String drop = ex.getMessage();
		}
	}

	/**
	 * Resets every tab to a normal title and the unselected background, so that setTheme
	 * afterwards leaves only the new current tab highlighted.
	 */
	void UnsetTheme(){

		try{
			TabHost MenuTabHost = (TabHost) Menus.get("HorMenu");
			TabWidget tw =(TabWidget)MenuTabHost.findViewById(android.R.id.tabs); 
			for(int i = 0; i < MenuTabHost.getTabWidget().getChildCount(); i++) {
				Drawable bgd = MenuTabHost.getTabWidget().getChildAt(0).getBackground(); 
				TextView tv = (TextView) tw.getChildTabViewAt(i).findViewById(android.R.id.title);
				tv.setTypeface(tv.getTypeface(), Typeface.NORMAL);
				MenuTabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(_activity.getResources().getDrawable(CustomR.drawable.menuitem_background_unselected()));
			}
		} catch (Exception ex) {
			String drop = ex.getMessage();
		}
	}


	@Override
	public void createMenu() {

	}

	@Override
	public void createVerticalMenu(Vector menuCellItems, int[] colorScheme) {
		// One row per visible item; like a grid item, its id is the item data that onClick publishes.
		for(int x = 0; x < menuCellItems.size(); x++) {
			MenuCellItem menuItem = (MenuCellItem) menuCellItems.elementAt(x);
			if (menuItem._cellVisible) {
				TextView t = new TextView(_activity);
				t.setText(menuItem._itemName);
				t.setTextColor(Color.WHITE);
				t.setPadding(20, 20, 20, 20);
				t.setId(Integer.parseInt(menuItem._itemData));
				t.setOnClickListener(this);
				_panel.add(t);
			}
		}
	}

	@Override
	public String getValue(String prop) {
		return null;
	}

	public class TabMenuClickListener implements OnTabChangeListener{

		@Override
		public void onTabChanged(String tabId) {

			// tabId is the tab's item data string; tabs are only acted on when they name a layout
			// other than the one now shown.
			if (!_supressHandler){ 
				if(_composite.GetLayout().getId() != Integer.parseInt(tabId)){
					// The app's End is called with the activity before the menu is notified of the
					// new id.
					ADDApp.getTheApp().End(_activity);
					((Menu)_composite).notifyMenu(tabId);
					// Unset then set, in that order, so highlighting moves from the old tab to the
					// new one.
					UnsetTheme();
					setTheme();
				}
			}
		}
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public void setDirty(boolean bDirty) {

	}

	@Override
	public void setValue(String prop, String data) {

	}

	@Override
	public boolean validateFields() {
		return false;
	}

	/**
	 * Tabs serve only as menu buttons, so each tab's content is an empty zero-by-zero text view
	 * that takes no space.
	 */
	public class MenuTabContent implements TabContentFactory{

		@Override
		public View createTabContent(String tag) {
			TextView tv = new TextView(_activity);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.height = 0;
			lp.width = 0;
			tv.setLayoutParams(lp);
			tv.setText("");
			return tv;
		}
	}
	public class GridViewAdapter extends BaseAdapter {
		private 	Context   _mContext;
		private 	LayoutInflater _inflater;
		private     MenuItemsInfo[] _items;
		private View.OnClickListener _clickHandler;
		private View.OnFocusChangeListener _focusChangeHandler;

		public GridViewAdapter(OnFocusChangeListener focusHandler, Context c, MenuItemsInfo[] items, View.OnClickListener handler) {
			_mContext = c;
			_items    = items;
			_clickHandler	= handler;
			_focusChangeHandler = focusHandler;
			_inflater = (LayoutInflater)_mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} 
		@Override 
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled convertView is reused; only a null one causes a new cell to be inflated.
			View v = convertView;
			LinearLayout l;
			if (v == null) {
				v = _inflater.inflate(CustomR.layout.gridmenulayout(), null);
			}
			l = (LinearLayout) v.findViewById(CustomR.id.ItemLayout());

			//Add Items Image 
			ImageView i = (ImageView)v.findViewById(CustomR.id.menuItemImage());
			// The item's image name is turned into a drawable resource through
			// ADDUtil.getResource.
			i.setImageResource( ADDUtil.getResource(_items[position].GetImage()));

			//Add Items Text
			TextView t = (TextView)v.findViewById(CustomR.id.menuItemLabel());
			t.setText(_items[position].GetTitle());
			t.setTextColor(Color.WHITE);
			t.setGravity(Gravity.CENTER);
			t.setMaxLines(2);

			//Item on click event
			v.setId(_items[position].GetId());
			v.setOnClickListener(_clickHandler);
			v.setOnFocusChangeListener(_focusChangeHandler);
			
			if(l != null) {
				l.setBackgroundColor(Color.BLACK);
			}

			return v;
		}
		public int getCount() {
			// A null item array reports zero cells.
			return (_items != null ? _items.length : 0);
		}

		public Object getItem(int position) {
			return _items[position];
		}

		public long getItemId(int position) {
			return _items[position]._id;
		}

	}

	/**
	 * Plain holder for one grid cell's id, title and image name; createGridMenu writes its fields
	 * directly rather than through the Add methods.
	 */
	public class MenuItemsInfo {
		private String   _title;
		private int      _id;
		private String   _image;

		public void AddId(int _Id){ _id = _Id; }
		public void AddTitle(String _Title){ _title = _Title; }
		public void AddImage(String _Image){ _image = _Image; }

		public int GetId(){ return _id; }
		public String GetTitle(){ return _title; }
		public String GetImage(){ return _image; }
	}

	/**
	 * Highlights the clicked view; for grid cells it first restores every cell's saved background,
	 * then saves the clicked cell's own background under a tag before replacing it.
	 */
	void setstyles(View v, Boolean setSelection){
		try{
			int idx=-1;
			if (v.getParent() instanceof android.widget.GridView) {
				{
					// restore the backgrounds saved on the grid items
					idx = CustomR.id.MenuImage();
					GridView GrdV= (GridView)v.getParent();	  
					int  Counts =	GrdV.getChildCount();
					for(int t = 0; t < Counts; t++)
					{
						if(GrdV.getChildAt(t).getTag(idx) != null) {
							GrdV.getChildAt(t).setBackgroundDrawable((Drawable)GrdV.getChildAt(t).getTag(idx));
						}
					}
				}
			}
			if (setSelection){
				Drawable bgd = _activity.getResources().getDrawable(CustomR.drawable.menuitem_background_focus9());
				Drawable oldimg = v.getBackground();
				// The background is saved only once, so a second click does not save the focus
				// drawable as if it were the original; outside a grid idx stays -1 and nothing is
				// saved.
				if (idx != -1 && v.getTag(idx) == null ) {
					v.setTag(idx, oldimg);
				}
				v.setBackgroundDrawable(bgd);
			}
		}catch(IllegalArgumentException ex){
		}    

	}


	@Override
	public void onClick(View v) {
		setstyles(v,true);
		((Menu)_composite).notifyMenu(Integer.toString(v.getId()));
		v.invalidate();
	}

	/**
	 * Context menu choices pass the item id straight to the menu without any highlighting.
	 */
	public void onContextMenuClick(String itemId){
		((Menu)_composite).notifyMenu(itemId);
	}
	public void reDrawGrdView(){
		try
		{
			GridView GrdV = getGridVw();
			if(GrdV != null){
				LinearLayout.LayoutParams layoutParam =  new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT, 1);
				int Ht = _activity.getWindowManager().getDefaultDisplay().getHeight()-
				((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(102);
				int SumChildrnHt = 0;
				// Stepping by 2 counts one cell per row of a two-column grid, adding 25 px per
				// row; for example six cells 100 px high give 3 × 125 = 375 px.
				for(int j = 0; j < GrdV.getChildCount(); j+=2)
				{
					SumChildrnHt = SumChildrnHt+GrdV.getChildAt(j).getHeight() + 25;
				}
				// Cells not yet laid out have height 0, so the height is estimated as the item
				// count rounded up to even, times 120 dp, halved; 5 items give 6 × 120 / 2 = 360
				// dp in pixels.
				if(SumChildrnHt == 0){
					int i= GrdV.getAdapter().getCount()%2 == 0 ? GrdV.getAdapter().getCount() : GrdV.getAdapter().getCount()+1;
					SumChildrnHt = ((((i*((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(120))))/2);
				}
				if(SumChildrnHt < Ht ) {
					int i = ((Ht - SumChildrnHt)/8 );
				}
				layoutParam.height = SumChildrnHt;
				GrdV.setLayoutParams(layoutParam);
				LinearLayout parent = ((LinearLayout)GrdV.getParent());
				// The parent LinearLayout is given the same height so it wraps the grid exactly.
				parent.getLayoutParams().height = SumChildrnHt;
				if(SumChildrnHt < Ht ) {
					int i = (((Ht - SumChildrnHt)/(GrdV.getChildCount() * 2))-4);
					for(int j = 0; j < GrdV.getChildCount(); j++)
					{
					}
				}
			}
		}
		catch(Exception ex)
		{
		}

	}

	/**
	 * Grid cells are given this as their focus listener, but focus changes do nothing;
	 * highlighting comes only from clicks through setstyles.
	 */
	@Override	
	public void onFocusChange(View v, boolean hasFocus) {

	}
}
