package renvolia.mobile.app.ui;

import android.view.View;

/*
 * This class holds the data: field and value
 */
class FieldData
{
	/**
	 * One column value. Rows loaded by ADDTable.addRows have type 0, a null field and useUIField
	 * false.
	 */
	int		type;
	View	field;
	String  data;
	boolean useUIField; // use UI for peer value

	FieldData(int type, View field, String data, boolean useUIField)
	{
		this.type	= type;
		this.field	= field;
		this.data	= data;
		this.useUIField = useUIField;
	}
}
