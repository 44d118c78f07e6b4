/*
 * Stands in for the number picker widget the app took from com.google.ase (a number field between
 * an increment and a decrement button), written for this project from what ADDComposite uses. Its
 * views come from the layouts number_picker and number_picker_edit (ids increment, decrement,
 * timepicker_input).
 */
package com.google.ase.widget;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants.CustomR;

/**
 * Picks a whole number in [min, max]. The buttons step by one and wrap at either end; a typed
 * number is taken when the field loses focus or its editor action fires, and anything outside the
 * range puts the current value back.
 */
public class NumberPicker extends LinearLayout implements View.OnClickListener
{
	private int mMin = 0;
	private int mMax = 0;
	private int mCurrent = 0;
	private final EditText mText;
	private final View mIncrement;
	private final View mDecrement;

	public NumberPicker(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(CustomR.layout.number_picker(), this, true);
		mIncrement = findViewById(CustomR.id.increment());
		mDecrement = findViewById(CustomR.id.decrement());
		EditText text = (EditText) findViewById(CustomR.id.timepicker_input());
		if (text == null)
		{
			// the field comes on its own: it goes right after the increment button
			ViewGroup box = (ViewGroup) mIncrement.getParent();
			text = (EditText) inflater.inflate(CustomR.layout.number_picker_edit(), box, false);
			box.addView(text, box.indexOfChild(mIncrement) + 1);
		}
		mText = text;
		mText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		mIncrement.setOnClickListener(this);
		mDecrement.setOnClickListener(this);
		mText.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
					takeText();
			}
		});
		mText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				takeText();
				return false;
			}
		});
		showCurrent();
	}

	/**
	 * The current value is moved into the new range when it falls outside.
	 */
	public void setRange(int min, int max)
	{
		mMin = min;
		mMax = max;
		setCurrent(mCurrent);
	}

	public int getCurrent()
	{
		return mCurrent;
	}

	public void setCurrent(int value)
	{
		mCurrent = Math.max(mMin, Math.min(mMax, value));
		showCurrent();
	}

	public void onClick(View v)
	{
		takeText();
		if (v == mIncrement)
			mCurrent = mCurrent >= mMax ? mMin : mCurrent + 1;
		else if (v == mDecrement)
			mCurrent = mCurrent <= mMin ? mMax : mCurrent - 1;
		showCurrent();
	}

	private void takeText()
	{
		try
		{
			int value = Integer.parseInt(mText.getText().toString().trim());
			if (value >= mMin && value <= mMax)
				mCurrent = value;
		}
		catch (NumberFormatException e)
		{
		}
		showCurrent();
	}

	private void showCurrent()
	{
		String text = Integer.toString(mCurrent);
		if (!text.equals(mText.getText().toString()))
			mText.setText(text);
	}
}
