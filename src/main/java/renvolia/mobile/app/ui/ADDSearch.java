/*
 * Search composite that inflates a layout holding a text box and a search button and, once
 * rendered, hands the box's text to the Search composite whenever the user taps the button or
 * releases Enter or the search key.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.composite.IDevSearch;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.Search;

public class ADDSearch  extends ADDComposite implements IDevSearch{
    
	/**
	 * Field initialisers run after the ADDComposite constructor returns, so _activity must already
	 * be set by then for the inflate and lookups to work.
	 */
	LayoutInflater inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    LinearLayout searchControl=(LinearLayout)inflater.inflate(ADDConstants.CustomR.layout.seachcontrol(), null);
    EditText searchBox=(EditText)searchControl.findViewById(ADDConstants.CustomR.id.search_editbox());
    ImageButton searchBtn=(ImageButton)searchControl.findViewById(ADDConstants.CustomR.id.image_btn_search());

    int searchType;
	/**
	 * The composite registers under the GOTOVIEW type, and only the button's icon is set here;
	 * listeners wait for render.
	 */
	public ADDSearch(IDevContainer container)
	{
		super(container, Constants.CompositeType.GOTOVIEW);
		searchBtn.setImageResource(android.R.drawable.ic_search_category_default);
	}

	@Override
	public void init(int type)
	{
		// The type argument is ignored; searchType always becomes 1.
		searchType = 1;
	}

	@Override
	public boolean isDirty()
	{
		return false;
	}

	@Override
	public String getValue(String prop)
	{
		// Only the property key "-1" returns the typed text; any other key gives null.
		return prop.equals("-1")?searchBox.getText().toString():null;
	}

	@Override
	public void setDirty(boolean dirty)
	{
	}

	@Override
	public boolean validateFields()
	{
		return false;
	}

	@Override
	public void setValue(String prop, String data)
	{
	}

	@Override
	public void render() {
		
		// Caps input at 50 characters.
		searchBox.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		searchBox.setOnKeyListener(new View.OnKeyListener() {
			@Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) 
		    {
		        // Firing only on ACTION_UP runs one search per key press rather than one on both
		        // down and up; returning true consumes the key.
		        if ((event.getAction() == KeyEvent.ACTION_UP) && 
		            (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) 
		        {
		            ((Search)_composite).search(searchBox.getText().toString());
		    		return true;
		        } 
		    	return false;
		    }
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				((Search)_composite).search(searchBox.getText().toString());
			}
		});
		// The inflated control can have only one parent, so a second render on the same instance
		// would fail when adding it again.
		_panel.add(searchControl);
    }
    	
}
