package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.DatePicker;

import renvolia.mobile.app.ADDScreenActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date picker bound to a button, the date twin of TimeWidgetData. The button's tag holds the date
 * as a string of epoch milliseconds and its text shows it in ADDComposite.DATEFORMAT. Picking a
 * date keeps the time of day the tag already had.
 */
class DateWidgetData extends Dialog
{
	private Button			DateBtn;
	private Calendar		_cal;
	private ADDComposite	_addcomposite	= null;
	private Context			context;

	DateWidgetData(Activity context, Button DateBtn, ADDComposite addcomposite)
	{
		super(context);
		this.context = context;
		this.DateBtn = DateBtn;
		_addcomposite = addcomposite;
		_cal = Calendar.getInstance();
		try
		{
			// A tag of "0" (no date yet) or one that is not a number keeps the current date.
			long ticks = Long.parseLong((String) DateBtn.getTag());
			if (ticks != 0)
				_cal.setTime(new Date(ticks));
		}
		catch (Exception e)
		{
		}

		DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener()
		{
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
			{
				_cal.set(year, monthOfYear, dayOfMonth);
				updateDisplay(_cal.getTimeInMillis());
				_addcomposite.setDirty(true);
				((ADDScreenActivity) DateWidgetData.this.context).endDialog(0);
			}
		};
		ADDScreenActivity activity = (ADDScreenActivity) context;
		activity.setCurrentDialog(new DatePickerDialog(context, dateSetListener, _cal.get(Calendar.YEAR), _cal.get(Calendar.MONTH), _cal.get(Calendar.DAY_OF_MONTH)));
		activity.showDialog(0);
	}

	// shows the date on the button and keeps its ticks in the tag
	protected void updateDisplay(long ticks)
	{
		DateBtn.setText(new SimpleDateFormat(ADDComposite.DATEFORMAT).format(new Date(ticks)));
		DateBtn.setTag(Long.toString(ticks));
	}
}
