/*
 * Builds a data-entry form by adding label and field views to the composite's panel, and records
 * each field so its value can later be read, set or removed by key. createControl makes the widget
 * through createControlInternal, then adds its label, a red asterisk for required fields and, on
 * login composites, a hint line. It then stores a FieldData under the key in field group 0. The
 * key-based accessors and removeField all work on group 0, which the constructor creates.
 */
package renvolia.mobile.app.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Constants.PropertyType;

import java.util.Hashtable;
import java.util.Vector;

public class ADDForm extends ADDComposite implements renvolia.mobile.framework.composite.IDevFormView
{
	
	public ADDForm( renvolia.mobile.framework.ui.IDevContainer container, int type)
	{
		super(container,type);
		//Add a vector to the fields of type 'Hashtable'.
		_fieldData = new Vector();
		// Every accessor here passes group index 0, so this Hashtable must exist before any
		// control is created.
		_fieldData.addElement(new Hashtable());
	}
	
	public void init(boolean bOpen, int rows)
	{
	
	}
	
	/**
	 * Invisible fields get no views, but a FieldData with a null view and isEditable false is
	 * still stored under the key.
	 */
	public void createControl(String field_key,int field_type,String label,boolean is_required,boolean is_editable, boolean is_visible, int max_length, renvolia.mobile.framework.common.EnumOption[] enumVals,renvolia.mobile.framework.common.IntRange intVals,int[] dimension,boolean newtextfield)
	{
	    TextView labelField = null;
		View field = null;
		boolean isEditable = false; 
	 	
		// VISIBLE CONTROL FIELD
		if (is_visible)
		{
			// Create the control
			field = createControlInternal(field_type,is_required,is_editable,max_length,enumVals,intVals,dimension);
			// Create the label if it exists
		    if(label != null && !label.equals(" ") && label.length() > 0)
		    {
		    	labelField = new TextView(_activity);
		    	labelField.setTextAppearance(_activity,android.R.style.TextAppearance_Medium);
		    	// A checkbox carries its label as its own text, so labelField is built but never
		    	// added to the panel for checkboxes.
		    	if(field_type==PropertyType.PT_CHECKBOX)
					 ((CheckBox)field).setText(label);
		    	else
		    		labelField.setText(label + ":");
		    }
		    
		    // Add the mandatory marker if the field is editable
		    isEditable = isFieldEditable(field_type,is_editable);
		    
		    if(field_type==PropertyType.PT_CHECKBOX)
		    {
		    	LinearLayout vg = new LinearLayout(_activity);
		    	vg.addView(field);
		    	
		    	// The checkbox and its asterisk share one row; here is_required alone decides the
		    	// asterisk, with no editability check.
		    	if (is_required)
				{
		    		
		    		vg.addView(getMandatoryField());	    		
				}
		    	_panel.add(vg);
		    }
		    else
			{
	
				// Required editable fields put the label and asterisk on one row, and that label
				// gets no bottom margin, unlike labels in the else branch.
				if (isEditable && is_required)
				{
					LinearLayout vg = new LinearLayout(_activity);
					if(labelField != null)
					{
						vg.addView(labelField);
						labelField.setTag("label");
					}
					vg.addView(getMandatoryField());
					
					_panel.add(vg);
				}	
				else
				{
					if (labelField != null)
					{
						// Layout params are created if missing so a bottom margin, converted from
						// dp to device pixels, can be applied; any failure is swallowed and the
						// label is still added.
						try
						{
							if(labelField.getLayoutParams() == null)
							{
								labelField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
							}
							if(labelField.getLayoutParams() instanceof LinearLayout.LayoutParams)
							{
								((LinearLayout.LayoutParams)labelField.getLayoutParams()).setMargins(0, 0, 0, ((ADDInfo)renvolia.mobile.framework.Application.getTheApp().getDeviceInfo()).getPxlFromDpi(ADDConstants.FieldSettings.Margin.LABEL_BOTTOM));
							}
						}
						catch (Exception e) {}
						_panel.add(labelField);
						labelField.setTag("label");
					}
				}
				// A null field adds nothing to the panel.
				if(field != null)
				{
					try
					{
						if(field.getLayoutParams() == null)
						{
							field.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
						}
						if(field.getLayoutParams() instanceof LinearLayout.LayoutParams)
						{
							((LinearLayout.LayoutParams)field.getLayoutParams()).setMargins(0, 0, 0, ((ADDInfo)renvolia.mobile.framework.Application.getTheApp().getDeviceInfo()).getPxlFromDpi(ADDConstants.FieldSettings.Margin.FIELD_BOTTOM));
						}
					}
					catch (Exception e) {}
					_panel.add(field);
					
					// On login composites each visible non-checkbox field is followed by a
					// full-width, read-only hint line.
					if(this._composite.getCompositeType() == Constants.CompositeType.LOGIN)
			    	{
			    		//SignInTextView
			    		View SignInTextField = super.createReadOnlyField(0, null, null);
			    		LinearLayout.LayoutParams lpSignInTextField = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			    		int marginValues =((ADDInfo)renvolia.mobile.framework.Application.getTheApp().getDeviceInfo()).getPxlFromDpi(ADDConstants.FieldSettings.Margin.FIELD_BOTTOM);
			    		((TextView)SignInTextField).setText("Please use the email address you used to register for the event.");
			    		SignInTextField.setLayoutParams(lpSignInTextField);
			    		_panel.add(SignInTextField);
			    	}
				}
			}
			
		}
	
		// The stored flag is the computed editability, not the raw is_editable argument.
		FieldData fieldData = new FieldData(field_type,field,null,isEditable);
		addField(0,field_key,fieldData);
		
		
	}
	
	private View getMandatoryField()
	{
		TextView mandatoryIndicator = new TextView(_activity);
		mandatoryIndicator.setText("*");
		mandatoryIndicator.setGravity(Gravity.LEFT);
		mandatoryIndicator.setTextColor(Color.RED);
		return mandatoryIndicator;
	}
	
	/**
	 * The key-only accessors forward to group 0.
	 */
	public String getValue(String propID) {
		return getValue(0, propID);
	}
	
	public void resetValue(String propID)
	{
		
	}
	
	public void setValue(String propID, String value) {
		setValue(0, propID, value);
		
	}
	public void setValue(String propID, byte[] bytecodes) {
		setValue(0, propID, bytecodes);
		
	}
	
	public void show() {
		
	}
	
	public void showError(String value, String value1) {
		
	}
	
	public boolean isDirty() {
		return dirty;
	}
	
	public void setDirty(boolean flag) {
		dirty = flag;
		
	}
	
	
	/**
	 * No per-field checks run; the form always reports itself valid.
	 */
	public boolean validateFields() {
		return true;
	}
	/**
	 * True only when isEditable is set and the type is not one of the eleven listed. For example,
	 * PT_PERCENTAGE with isEditable true gives false, so in the non-checkbox path no asterisk is
	 * shown for it.
	 */
	private static boolean isFieldEditable(int fieldType, boolean isEditable)
	{
		if (isEditable)
		{
			switch (fieldType)
			{
				case PropertyType.PT_OBJECT:
				case PropertyType.PT_OBJECTLIST:
				case PropertyType.PT_IDENTITY:
				case PropertyType.PT_FILEBROWSE:
				case PropertyType.PT_BINARY:
				case PropertyType.PT_INLINE:
				case PropertyType.PT_INLINEATTACHMENTURL:
				case PropertyType.PT_ICONATTACHMENTURL:
				case PropertyType.PT_FSATTACHMENT:
				case PropertyType.PT_CATEGORY:
				case PropertyType.PT_PERCENTAGE:
					return false;
				default:
					return true;
			}
		}
		return false;
	}
	
	 /**
	  * Only a non-null view returned by FieldToRemove for group 0 is taken off the panel; the
	  * result tells whether that happened.
	  */
	 public boolean removeField(String field_key,String parent_field_key)
	 {
		 boolean result = false;
		 View field_obj = FieldToRemove(0,field_key,parent_field_key);
		      
		//Remove the field from the panel if it was found.
		  if(field_obj != null)
		  {
			  _panel.remove(field_obj);
			  result = true;
		  } else
			  result = false;
	
		  return result;
	 }
	 
	 /**
	  * Overload that fixes the group to 0.
	  */
	 protected View FieldToRemove(String field_key,String parent_field_key)
	  {
		    return FieldToRemove(0,field_key,parent_field_key);
	  }
}
