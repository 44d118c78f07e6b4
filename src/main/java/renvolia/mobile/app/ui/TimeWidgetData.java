/*
 * Edits a time stored on a button through a 12-hour TimePickerDialog. The button's tag holds epoch
 * milliseconds as a string. The constructor parses the tag, falling back to now, and splits the
 * time into mHour, mMinute and an AM, PM or Noon label. It then builds the picker with
 * CreateDialog and has ADDScreenActivity show it. When a time is set, the listener recomputes
 * those fields, rewrites the button text and tag, marks the owning composite dirty and ends the
 * dialog.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TimePicker;

import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Constants;

import java.util.Calendar;
import java.util.Date;

class TimeWidgetData extends Dialog
{

	private Button				TimeBtn;
	private int					mHour;
	private int					mMinute;
	private String				am_pm			= "AM";
	private ADDComposite		_addcomposite	= null;
	private Context				context;
	// Time Listener
	private TimePickerDialog.OnTimeSetListener	TimeSetListener	= null;

	TimeWidgetData(Activity context, Button TimeBtn, ADDComposite addcomposite)
	{
		super(context);
		this.context = context;
		_addcomposite = addcomposite;
		Calendar c;
		String timeTag;
		try
		{
			// A missing or non-numeric tag lands in the catch, which uses the current time and
			// replaces timeTag with its milliseconds.
			timeTag = (String) TimeBtn.getTag();
			Date newDate = new Date(Long.parseLong(timeTag));
			c = initialize(newDate);
		}
		catch (Exception e)
		{
			c = initialize(new Date());
			timeTag = Long.toString(c.getTime().getTime());
		}

		this.TimeBtn = TimeBtn;

		// action to do when a time is set in the picker
		TimeSetListener = new TimePickerDialog.OnTimeSetListener()
		{
			public void onTimeSet(TimePicker view, int hourOfDay, int minute)
			{
				mHour = hourOfDay;
				mMinute = minute;
				am_pm = "AM";
				// convert the 24 hr value to the 12 hr display format

				if (hourOfDay == 0)
                {
                    am_pm = "AM";
                    mHour = mHour + 12;
                }
                else if (mHour >= 12)
                {
                    if (hourOfDay == 12 && minute == 0)
                    {
                        am_pm = "Noon";
                    }
                    else
                    {
                        am_pm = "PM";
                        if (mHour > 12)
                        {
                            mHour = hourOfDay - 12;
                        }
                    }
                }
				// The deprecated Date constructor offsets the year from 1900 and counts months
				// from 0, so this is 1 February 1901 at the chosen time in local time. Only its
				// hour and minute carry meaning in the stored tag.
				Date newDate = new Date(1, 1, 1, hourOfDay, minute);
				updateDisplay(newDate.getTime());
				_addcomposite.setDirty(true);
				((ADDScreenActivity) context).endDialog(Constants.Dialog.TIME_DIALOG_ID);
			}
		};
		// A tag of "0" leaves the button text untouched.
		if (Long.parseLong(timeTag) != 0)
		{
			updateDisplay(Long.parseLong(timeTag));
		}
		ADDScreenActivity activity = (ADDScreenActivity) context;
		activity.setCurrentDialog(CreateDialog(Constants.Dialog.TIME_DIALOG_ID));
		activity.showDialog(Constants.Dialog.TIME_DIALOG_ID);
	}

	private Calendar initialize(Date newDate)
	{
		Calendar c;
		c = Calendar.getInstance();
		// A date equal to the epoch keeps the calendar at the current time.
		if (newDate.compareTo(new Date(0)) != 0)
		{
			c.setTime(newDate);
		}

		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

        if (mHour == 0)
        {
            am_pm = "AM";
            mHour = mHour + 12;
        }
        else if (mHour >= 12)
        {
            if (mHour == 12 && mMinute == 0)
            {
                am_pm = "Noon";
            }
            else
            {
                am_pm = "PM";
                if (mHour > 12)
                {
                    mHour = mHour - 12;
                }
            }
        }
		return c;
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	// updating the display to show the time
	protected void updateDisplay(long ticks)
	{
        // At exactly noon the button shows only "Noon", with no digits.
        if (am_pm.equalsIgnoreCase("Noon"))
        {
            TimeBtn.setText(new StringBuilder().append(am_pm));
        }
        else
		TimeBtn.setText(
			new StringBuilder().append(pad(mHour)).append(":").append(pad(mMinute)).append(" ").append(am_pm));

		TimeBtn.setTag(Long.toString(ticks));

	}

	// for two digit presentation // converting m in mm and so on
	private static String pad(int c)
	{
		return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
	}

	// creating a new Time picker dialog when required
	protected Dialog CreateDialog(int id)
	{
		Dialog dialog = null;
		int addHours = 0;

		// convert the 12 hr display value back to 24 hr for the time picker
		if ((am_pm.equalsIgnoreCase("pm")) && (mHour != 12))
		{
			addHours = 12;
		}
		else if ((am_pm.equalsIgnoreCase("am")) && (mHour == 12))
		{
			addHours = -12;
		}

		switch (id)
		{
			case Constants.Dialog.TIME_DIALOG_ID:
				dialog =
					new TimePickerDialog(context, TimeSetListener, mHour + addHours, mMinute, false // set to false so
																									// we can keep
																									// AM PM EXAMPLE
																									// 6:00 am ...
				);

				break;
		}
		return dialog;
	}

	// updating the time shown by the time picker dialog
	protected void PrepareDialog(int id, Dialog dialog)
	{
		switch (id)
		{
			case Constants.Dialog.TIME_DIALOG_ID:
				((TimePickerDialog) dialog).updateTime(mHour, mMinute);
				break;
		}
	}

}
