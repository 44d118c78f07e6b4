/*
 * Shows rows in an Android ListView inside the composite's panel and fetches further pages on
 * request. init must run first: it builds the list view, its adapter, a hidden empty-text view
 * and, for non-growing lists, an inflated prev/next pager. show receives each page as a Vector of
 * FieldValue arrays. It copies the page into _fieldData via addRows, passes it to lf, refills the
 * adapter, switches between the list and the empty view, and resizes the list's parent. Clicks,
 * selection, context menus, scrolling to the end and pager buttons report back to the owning
 * TableView through notifyAction or onPage. selectedRowIndex is the shared state that getValue
 * reads.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.app.ui.component.ADDStyleListField;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.common.FieldInfo;
import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.common.MenuCellItem;
import renvolia.mobile.framework.composite.IDevTableView;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Layout;
import renvolia.mobile.framework.ui.LayoutCell;
import renvolia.mobile.framework.ui.Menu;
import renvolia.mobile.framework.ui.TableView;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.me.JSONObject;

/**
 * Rows are kept in three places that must stay in step: _fieldData (one Hashtable of FieldData per
 * row), lf, and the adapter's _rowCollection. resetData clears all three together.
 */
@SuppressWarnings("unchecked")
public class ADDTable extends ADDComposite implements IDevTableView, IADDMenuProvider
{
	/**
	 * init overwrites this with STYLE_LIST whatever type it is given, and setHeaders and reset act
	 * only when it equals STYLE_LIST.
	 */
	int listType = 0;
	/**
	 * -1 means no row is selected, and getValue then returns null. Item click, selection,
	 * context-menu click and scrolling to the end all overwrite it.
	 */
	int selectedRowIndex = -1;
	int selectRow=-1;
	boolean growingList = false;
	/**
	 * Picks between the two growing-list modes. When true, reaching the last row requests the next
	 * page when moreAvailable is set. When false, a focusable "Show more..." text bar is added
	 * below the list.
	 */
	boolean useFooterView=true;
	/**
	 * Copied from the next flag in setPageInfo. It gates automatic paging in ItemSelectedListener
	 * and onScrollListener.
	 */
	boolean moreAvailable=false;

	JSONObject style = null;

	ListView 			_listView    = null;
	TableViewAdapter 	_listAdapter = null;
	ADDStyleListField 	lf			= null;


	TextView _autoGrow     = null;
	TextView _emptyView    = null;
	TableLayout  	_pager       = null;
    PageClick  	_pageClick   = null;
LayoutInflater laoutInflate=null;
	/**
	 * One PageClick instance is shared by the pager buttons and the "Show more..." bar, and it
	 * reads the direction from the clicked view's tag.
	 */
	public ADDTable(IDevContainer container)
	{
		super(container, Constants.CompositeType.TABLEVIEW);
		_fieldData = new Vector();
		_pageClick = new PageClick();
	}

	public ListView getListVw()
	{
		return _listView;
	}
	
	/**
	 * Must be called once before show, setPageInfo, setEmptyString or reset, because those
	 * dereference the views, adapter and lf created here.
	 */
	public void init(int type, JSONObject style, boolean useAlternateColors, boolean growingList)
	{
		listType = Constants.ListType.STYLE_LIST;
		this.style = style;
		this.growingList = growingList;

		lf = new ADDStyleListField(_activity, listType, style, useAlternateColors, this);

		// initialize the list view
		_listView = new ListView(_activity);

        _listView.setTag(this);
        _listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // All three gradient colours are the same, so the divider is a solid line. Its height is 2
        // passed through getPxlFromDpi.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ADDConstants.COLOR.LIST_SEPARATOR,ADDConstants.COLOR.LIST_SEPARATOR,ADDConstants.COLOR.LIST_SEPARATOR});
        _listView.setDivider(gd);
    		_listView.setDividerHeight(((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(2));
        
        _listView.setOnItemClickListener(new ItemClickListener());
        _listView.setOnCreateContextMenuListener(new OnCreateMenuListener());
        _listView.setOnItemSelectedListener(new ItemSelectedListener());
        
        _listView.setOnScrollListener(new onScrollListener());
        
        
        _listView.setSelectionAfterHeaderView();
        // Lets focusable children inside each row view take focus instead of only the whole row.
        _listView.setItemsCanFocus(true);
        
          // finally set the adapter
        _listAdapter = new TableViewAdapter(_activity, new Vector());
        _listView.setAdapter(_listAdapter);

        _panel.add(_listView);
        
        // if no data, just show this view
        _emptyView = new TextView(_activity);
        _emptyView.setText("No information available");
        // hide it first
        _emptyView.setVisibility(View.GONE);
        _panel.add(_emptyView);

        // non-growing lists get a prev/next pager
        if (!growingList)
        {
        	 
            laoutInflate = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             // The pager is inflated with no parent. setPageInfo later finds its prev/next buttons
             // by id, so in non-growing mode this must happen before setPageInfo.
             _pager = (TableLayout) laoutInflate.inflate(ADDConstants.CustomR.layout.pager(), null);
            _panel.add(_pager);
        }
	}

	public String getValue(String prop)
	{
		// Looks up the property in the currently selected row through the row-based getValue
		// overload.
		return (-1 == selectedRowIndex) ? null : getValue(selectedRowIndex, prop);
	}

	public void setValue(String prop, String txtVal)
	{
	}  

	public void setHeaders(FieldInfo[] fields)
	{
		if (Constants.ListType.STYLE_LIST == listType)
		{
			lf.setFields(fields);
		}
	}  

	/**
	 * Three modes. Growing with footer view only records whether more data exists. Growing without
	 * footer view rebuilds the "Show more..." bar. Otherwise the pager buttons are wired and
	 * enabled. In pager mode, when both prev and next are false, nothing changes and the buttons
	 * keep their previous state.
	 */
	public void setPageInfo(boolean prev, boolean next)
	{
		if (growingList && useFooterView)
        {
            moreAvailable = next;
        }
        else if (growingList && !useFooterView)
        {
            selectedRowIndex = -1; // reset selected index!

            // With no next page the bar text is empty, so the focus listener's "Show more..."
            // check fails and focusing it requests nothing.
            String text =next ? "Show more..." 	: "";
            
            // clear previous view (if any)
            if (null != _autoGrow)
            	_panel.getFieldManager().removeView(_autoGrow);
            // add new view           	
            if (null == _autoGrow)
            {           	
                _autoGrow = new TextView(_activity);
                _autoGrow.setGravity(Gravity.RIGHT);
                _autoGrow.setTypeface(Typeface.DEFAULT_BOLD);
              
                _autoGrow.setFocusable(true);
                _autoGrow.setText(text);
                // focusing the bar loads the next page
                _autoGrow.setOnFocusChangeListener(new onFocusChangeListener() {
	                public void onFocusChange(View v, boolean hasFocus) {
	                  if (hasFocus)
	                  {
	                	  // Switching the text to "Loading..." makes later focus events fail this
	                	  // check, so only one next-page request is made until setPageInfo resets
	                	  // the text.
	                	  if(_autoGrow.getText().equals("Show more...") )
	                      {
	                    	  	((TableView)_composite).onPage("N");
	                    	  	_autoGrow.setText("Loading...");
	                    	  	selectRow=_listView.getAdapter().getCount();
	                      }
	                  }
	                }
	            });
                
                // make it clickable 
                _autoGrow.setClickable(true);
                // With tag "N", a click on the bar also requests the next page through PageClick.
                _autoGrow.setTag("N");
                _autoGrow.setOnClickListener(_pageClick);
              
            }
            else
            {
            	_autoGrow.setText(text);
            }
            
            _panel.add(_autoGrow);
        }
        else if (null != _pager && (prev || next))
        {
	    	// setup listener when either next or prev is enabled...
	    	Button btnPrev = (Button)_pager.findViewById(ADDConstants.CustomR.id.ButtonPrev());
	    	Button btnNext = (Button)_pager.findViewById(ADDConstants.CustomR.id.ButtonNext());
	    	// PageClick passes these tags unchanged to onPage as the direction.
	    	btnPrev.setTag("P");
	    	btnNext.setTag("N");
	    	btnPrev.setOnClickListener(_pageClick);
	    	btnNext.setOnClickListener(_pageClick);
	
	    	// A direction with no page is both disabled and made unfocusable, so neither touch nor
	    	// key navigation can trigger it.
	    	if (prev) {
	    		btnPrev.setEnabled(true);
	    		btnPrev.setFocusable(true);
	    	}
	    	else {
	    		btnPrev.setEnabled(false);
	    		btnPrev.setFocusable(false);
	    	}
	
	    	if (next) {
	    		btnNext.setEnabled(true);
	    		btnNext.setFocusable(true);
	    	}
	    	else {
	    		btnNext.setEnabled(false);
	    		btnNext.setFocusable(false);
	    	}
        }
	}

    public void reset() 
    {
    	if (Constants.ListType.STYLE_LIST == listType) 
    	{
    		_listView.removeAllViews();
    	}
        resetData();
    }
    
    public void resetData()
    {
    	// Clearing lf, the adapter rows and _fieldData together keeps row indexes aligned across
    	// the three stores.
    	lf.delete(); 	
    	_listAdapter.ResetData();
    	_fieldData.removeAllElements(); // just to be safe
    }  

	public void setEmptyString(String emptyString)
	{
		_emptyView.setText(emptyString);
		if (growingList && !useFooterView)
        {
            // In growing mode without footer view, setPageInfo must already have created _autoGrow
            // before this is called.
            _autoGrow.setText(emptyString);
        }
	}

	/**
	 * A null page is ignored entirely, while an empty page still refreshes the views and can
	 * reveal the empty view.
	 */
	public void show(Vector v) 
	{
		if (v != null ) 
		{			
			
			// keep the field data in sync with the rows of the list field
			this.addRows(v); 
			lf.addRowData(v);
						
		
			// A growing list appends only the new page: 20 rows then another 20 gives 40 adapter
			// rows. A paged list clears the adapter and refills it from lf.getRowData().
			if (growingList) _listAdapter.AddRows(v);
			else {_listAdapter.ResetData();_listAdapter.AddRows(lf.getRowData());} // reset and add all!

			// show the empty view when there is no data
			if (lf.getSize() == 0)
        {
				_emptyView.setVisibility(View.VISIBLE);
				_listView.setVisibility(View.GONE);
			}
			else
			{
				_listView.setVisibility(View.VISIBLE);
				_emptyView.setVisibility(View.GONE);
			}
			_listAdapter.Refresh(); // FORCE REFRESH
			reDrawLstView();

		} 
	}

	/**
	 * Each element of v must be a FieldValue[]. Each row gets a fresh Hashtable at the next index,
	 * and each column is stored by its Id as a FieldData that carries only the value, with type 0,
	 * no view and useUIField false. For example, 2 rows of 3 columns added after 5 existing rows
	 * fill indexes 5 and 6 with 6 addField calls.
	 */
	public void addRows(Vector v)
	{
		if ((v != null) && (v.size() > 0))
		{
			int	 rowCnt  = v.size();

			_fieldData.ensureCapacity(_fieldData.size() + rowCnt);

			for (int i = 0;i < rowCnt;i++)
			{
				FieldValue[] Cols   = (FieldValue[])v.elementAt(i);
				int			 rowPos = _fieldData.size();

				// force rowdata to be allocated...
				_fieldData.addElement(new Hashtable()); 
				for (int j = 0, colCnt = Cols.length;j < colCnt;j++)
				{
					FieldData fld = new FieldData(0, null, Cols[j].Value,false);
					addField(rowPos, Cols[j].Id, fld);
				}
			}
		}
	}

	/**
	 * Rows here are display-only: isDirty always returns false, setDirty ignores its argument and
	 * validateFields always passes.
	 */
	public boolean isDirty()
	{
		return false;
	}

	public void setDirty(boolean b)
	{
	}

	public boolean validateFields()
	{
		return true;
	}

	public void addAction(String actionId, int pos)
	{
		// NA
	}  

	/**
	 * Returns null when nothing is selected, the list is empty or the composite has no context
	 * actions. Otherwise it builds one MenuCellItem per action, parsing the action Id as an int,
	 * so a non-numeric Id throws NumberFormatException.
	 */
	public Vector GetContextMenuItems()
	{
		Vector menuItems = null;
		
		if ((AdapterView.INVALID_POSITION != _listView.getSelectedItemPosition()) && (_listView.getAdapter().getCount() > 0))
		{
		 Vector fields = _composite.GetContextActions();
			int fieldCnt = fields.size();
			if (fieldCnt != 0)
			{		
				menuItems =  new Vector();
			
				for (int i = 0; i < fieldCnt; i++) 
				{
					FieldValue fv = (FieldValue)(fields.elementAt(i));
				
					menuItems.add(i, new MenuCellItem(Integer.parseInt(fv.Id), 0, fv.Id, fv.Value));
				}
			}	
		}
				
		return menuItems;
	}
	

	void setstyles(View view)
	{
		try{
			boolean isListVw=	(view.getParent() instanceof ListView ) ? true : false;
		   Drawable bgd = _activity.getResources().getDrawable(ADDConstants.CustomR.drawable.menuitem_background_focus9());
		  bgd.setState(new int[]{android.R.attr.state_pressed,android.R.attr.state_focused});
			Drawable oldimg = view.getBackground();
		}
		catch(IllegalArgumentException ei)
		{/**/}
	}

	
	/**
	 * Sets selectedRowIndex to the long-pressed row before notifyAction, so getValue during the
	 * action reads that row.
	 */
	class MenuItemClickListener implements MenuItem.OnMenuItemClickListener
	{
		public boolean onMenuItemClick(MenuItem item)
		{
			AdapterView.AdapterContextMenuInfo aInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			selectedRowIndex = aInfo.position;
			((TableView)_composite).notifyAction(Integer.toString(item.getItemId()));
			return true;
		}
	}

	/**
	 * A tap always records the row. The composite is notified only when one of its context actions
	 * has Id "-6", and the loop stops at the first match.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			setstyles(v);
			
			FieldValue fv=null;
		    selectedRowIndex = position;
		    Vector actions = _composite.GetContextActions();
		    	for (Object element : actions) {
		    	 fv=(FieldValue)element;   
		    	if(fv.Id.equals(Integer.toString(-6)))
		    	{
		    		((TableView)_composite).notifyAction(Integer.toString(-6));
		    		break;
		    	}
		    }
		}
	}
	
	class ItemSelectedListener implements AdapterView.OnItemSelectedListener
	{
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id)
		{
			selectedRowIndex = position;
			// Selecting the last row asks for the next page. With 20 rows, selecting position 19
			// gives 19+1 == 20 and calls onPage("N") if moreAvailable.
			if(moreAvailable && position+1==_listAdapter.getCount())
			{
				((TableView)_composite).onPage("N");
			}
			
		}
		
		public void onNothingSelected(AdapterView<?> parent) {
			int i=0;
			i++;
		}
	}
  
	class OnCreateMenuListener implements View.OnCreateContextMenuListener
	{
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
		{
			//Get the context menu items
			Vector contextListMenu = _composite.GetContextActions(); 
			int itemCnt = contextListMenu.size();
			if (itemCnt != 0)
			{
				for (int i = 0;i < itemCnt;i++)
				{
					FieldValue fv = (FieldValue) contextListMenu.elementAt(i);
					// Menu item ids are the action Ids parsed as ints, in list order, so
					// MenuItemClickListener can pass the id back to notifyAction as a string.
					MenuItem menuItem = menu.add(0, Integer.parseInt(fv.Id), i, fv.Value);
					menuItem.setOnMenuItemClickListener(new MenuItemClickListener());
				}
			}
		}
	}

	class PageClick implements View.OnClickListener
	{
		public void onClick(View v)
		{
			String dir = (String)v.getTag(); 
			((TableView)_composite).onPage(dir);
		}
	}

	 /**
	  * Backs the ListView with _rowCollection, whose elements are FieldValue[] rows. getView
	  * ignores the recycled view and builds a new row layout from lf each time.
	  */
	 public class TableViewAdapter  extends BaseAdapter
	{
        Context _context;
        Vector     _rowCollection;
        
        public TableViewAdapter(Context context, Vector rowCollection)
        {
            _context   = context;
            	_rowCollection = rowCollection;
        }

        public int getViewTypeCount()
        {
            return super.getViewTypeCount();
        }

        public void ResetData()
        {
            _rowCollection.removeAllElements();
        }
        
        public void AddRows(Vector rowData)
        {
        	// Appends the page's row references in order after the rows already held.
        	Enumeration en=rowData.elements();
        	while(en.hasMoreElements())
        		_rowCollection.addElement(en.nextElement());
        }

        public void Refresh()
        {
        	notifyDataSetChanged();
        }
        public View getView(int position, View view, ViewGroup parent)
        {
        	FieldValue[] fldValue;
        	
        	fldValue=(FieldValue[])_rowCollection.elementAt(position);// dont reuse views! always get new view from ListField
        	LinearLayout gp=lf.GetCustomLayout(_context, position,fldValue );
        	// Row backgrounds cycle through the colour table by position. With 2 colours, rows 0,
        	// 2 and 4 get the first colour and rows 1 and 3 the second.
        	int pos=(position) %ADDConstants.COLOR.List.colors.length;
        	gp.setBackgroundColor( ADDConstants.COLOR.List.colors[pos]);
        	return gp;
        }

        public int getCount()
        {
            return _rowCollection.size();
        }

        public Object getItem(int position)
        {
        	return _rowCollection.elementAt(position);
        }

        public long getItemId(int position)
        {
        	return position;
        }
	}

	/**
	 * Sets the list parent's height to the screen height minus getPxlFromDpi(offset + 102), where
	 * offset comes from getMenuSearchOffset. With offset 40, 142 is converted and subtracted. The
	 * list's parent must be a LinearLayout with layout params already set.
	 */
	public void reDrawLstView()
	{  
		if(_listView!=null )
		{
			ViewGroup.LayoutParams p = _listView.getLayoutParams();
			if(p==null)		
				p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			// subtract the space taken by panels and bar menus from the screen height
			Display display = _activity.getWindowManager().getDefaultDisplay();
			int offsetht= getMenuSearchOffset();
			int ht =  display.getHeight() - ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(offsetht+   102);
			final LinearLayout parent= (LinearLayout)_listView.getParent();
			parent.getLayoutParams().height=ht;
		}
	}
	
	   /**
	    * Its method is empty. The anonymous subclass in setPageInfo supplies the real focus
	    * handling.
	    */
	   class onFocusChangeListener  implements  View.OnFocusChangeListener  {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
	    }
	   
	   class onScrollListener implements     AbsListView.OnScrollListener
	   {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			 	// Fires when the last visible row reaches the total count. With first 15, visible
			 	// 5 and total 20, the sum is 20 == 20, so selectedRowIndex becomes 20. An empty
			 	// list, with 0 + 0 == 0, also matches.
			 	int visibleEnd=visibleItemCount+firstVisibleItem;
			 // load the next page once the end of the list is visible
			 if(visibleItemCount+firstVisibleItem==totalItemCount ) {
	          selectedRowIndex=visibleEnd;
			 	// The request is skipped while getIsInCall() reports true, so repeated scroll
			 	// events during a load do not start another one.
			 	if(moreAvailable &&  !((TableView)_composite).getIsInCall()) 
	           	{
	          	((TableView)_composite).onPage("N");
	           	}
			}
		}
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
	
			
		}

	   }

	   /**
	    * Adds GOTO_HEIGHT for each GOTOVIEW cell and MENU_HEIGHT for each horizontal MENU cell in
	    * the composite's layout; other cells add nothing. reDrawLstView feeds the sum into
	    * getPxlFromDpi.
	    */
	   int getMenuSearchOffset()
		{
			Layout lyt=_composite.GetLayout();
			Vector v=lyt.getLayoutCells();
			int offset=0;
			for(int i=0;i<v.size();i++)
			{
				LayoutCell lc=(LayoutCell)v.elementAt(i);
				Composite com=lc.getComposite();
				if(com.getCompositeType()==Constants.CompositeType.GOTOVIEW)
					offset=offset+ADDConstants.PANEL.GOTO_HEIGHT;

				else if(com.getCompositeType()==Constants.CompositeType.MENU)
				{
					Menu m=(Menu)com;
					if(m.getMenuStyle()==Constants.MenuStyle.HORIZONTAL)
					offset=offset+ADDConstants.PANEL.MENU_HEIGHT;
				}
			}
			return offset;
		}

}
