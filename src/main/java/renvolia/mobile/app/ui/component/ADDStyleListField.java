package renvolia.mobile.app.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.app.ui.ADDComposite;
import renvolia.mobile.app.ui.ADDTable;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants.PropertyType;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.FieldInfo;
import renvolia.mobile.framework.common.FieldValue;

import java.util.Vector;

import org.json.me.JSONObject;

/**
 * Rows of a table composite and the view of each row. A row is a FieldValue[]; its view lists the
 * visible columns in header order, the first one as the row's title. Cells without a header (the
 * instance id cell "-1") are not shown. The composite's style, when it has one, gives the cells
 * their background ("bg") and text colour ("color"), e.g. {"bg":"#1E3A5F","color":"#FFD54F"}.
 */
public class ADDStyleListField
{
	private FieldInfo[] _fields = new FieldInfo[0];
	private Vector _rows = new Vector();
	private JSONObject _style;

	public ADDStyleListField(Context context, int listType, JSONObject style, boolean useAlternateColors, ADDTable table)
	{
		_style = style;
	}

	public void setFields(FieldInfo[] fields)
	{
		_fields = fields;
	}

	public void addRowData(Vector rows)
	{
		for (int i = 0; i < rows.size(); i++)
			_rows.addElement(rows.elementAt(i));
	}

	public Vector getRowData()
	{
		return _rows;
	}

	public int getSize()
	{
		return _rows.size();
	}

	public void delete()
	{
		_rows.removeAllElements();
	}

	/**
	 * Dates show as text, enum values as their option's label; empty cells after the title are
	 * left out.
	 */
	public LinearLayout GetCustomLayout(Context context, int position, FieldValue[] row)
	{
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(5);
		layout.setPadding(pad, pad, pad, pad);

		boolean first = true;
		for (int i = 0; i < _fields.length; i++)
		{
			FieldInfo field = _fields[i];
			String value = field.Visible ? cellValue(field, row) : null;
			if (!field.Visible || (!first && (value == null || value.length() == 0)))
				continue;

			TextView tv = new TextView(context);
			tv.setText(value == null ? "" : value);
			if (first)
			{
				tv.setTypeface(Typeface.DEFAULT_BOLD);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ADDConstants.FieldSettings.DEFAULTTEXT_HEIGHT);
				tv.setTextColor(ADDConstants.COLOR.LIST_TEXT1);
			}
			else
				tv.setTextColor(ADDConstants.COLOR.LIST_TEXT2);
			if (_style != null && _style.has("color"))
				tv.setTextColor(Color.parseColor(_style.optString("color")));
			if (_style != null && _style.has("bg"))
				tv.setBackgroundColor(Color.parseColor(_style.optString("bg")));
			layout.addView(tv);
			first = false;
		}
		return layout;
	}

	private static String cellValue(FieldInfo field, FieldValue[] row)
	{
		for (int j = 0; j < row.length; j++)
		{
			if (!field.Id.equals(row[j].Id))
				continue;
			String value = row[j].Value;
			if (field.Type == PropertyType.PT_DATETIME || field.Type == PropertyType.PT_TIME || field.Type == PropertyType.PT_DATE)
				return ADDComposite.DateTimeToString(value, field.Type, true);
			for (int k = 0; field.Options != null && value != null && k < field.Options.length; k++)
			{
				EnumOption option = field.Options[k];
				if (Integer.toString(option.getValue()).equals(value))
					return option.toString();
			}
			return value;
		}
		return null;
	}
}
