/*
 * Binds the year, month and day wheels of a date view and keeps the day range matching the chosen
 * month. initDateTimePicker must run before getTime. After it, turning the year or month wheel
 * recomputes the last day of the month.
 */
package com.fenrinor.doubao.wheelview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.fenrinor.doubao.R;

import java.util.Calendar;

/** The year, month and day wheels of the timepicker layout. */
public class WheelMain {
	public int screenheight;
	private NumberPicker mYear;
	private NumberPicker mMonth;
	private NumberPicker mDay;

	public WheelMain(View timepickerview) {
		mYear = (NumberPicker) timepickerview.findViewById(R.id.year);
		mMonth = (NumberPicker) timepickerview.findViewById(R.id.month);
		mDay = (NumberPicker) timepickerview.findViewById(R.id.day);
	}

	/** month is 0-based, as Calendar gives it. */
	public void initDateTimePicker(int year, int month, int day) {
		NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		// Wheels only turn; typing into them is blocked.
		mYear.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mMonth.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mDay.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mYear.setMinValue(1900);
		mYear.setMaxValue(2100);
		mYear.setValue(year);
		mMonth.setMinValue(1);
		mMonth.setMaxValue(12);
		// The wheel shows months 1 to 12, so the 0-based month is shifted up here and back down in
		// updateDays.
		mMonth.setValue(month + 1);
		mDay.setMinValue(1);
		// The maximum for the starting month is set before setValue, so the day is placed in the
		// right range.
		updateDays();
		mDay.setValue(day);
		mYear.setOnValueChangedListener(listener);
		mMonth.setOnValueChangedListener(listener);
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time fields, so only the chosen year and month decide the
		// length. For example, 2024 with wheel month 2 gives 29.
		calendar.clear();
		calendar.set(mYear.getValue(), mMonth.getValue() - 1, 1);
		mDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** The chosen date as yyyy-MM-dd. */
	public String getTime() {
		return String.format("%04d-%02d-%02d", mYear.getValue(), mMonth.getValue(), mDay.getValue());
	}
}
