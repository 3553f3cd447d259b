package com.jalterix;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import app.data.ArrivalTimeFormatter;
import app.data.CurrentDate;

import java.util.Calendar;

public class JaratActivity$DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
{
	Context context;

	/**
	 * onDateSet reloads the JaratActivity that the fragment is attached to.
	 */
	JaratActivity$DatePickerFragment(final Context context) {
		this.context = context;
	}

	// The fragment manager makes a new one through this after the screen is recreated.
	public JaratActivity$DatePickerFragment() {
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		final Calendar calendar = Calendar.getInstance();
		final int year = calendar.get(Calendar.YEAR);
		final int month = calendar.get(Calendar.MONTH);
		final int day = calendar.get(Calendar.DAY_OF_MONTH);
		// The picker always opens on today, not on the previously selected date.
		return new DatePickerDialog(this.getActivity(), this, year, month, day);
	}

	@Override
	public void onDateSet(final DatePicker datePicker, final int year, final int month, final int day) {
		// month from the picker is zero-based, like CurrentDate.month, so it indexes monthNames
		// directly and is stored plus one.
		JaratActivity.date = String.valueOf(year) + ". " + CurrentDate.monthNames[month] + " " + day + "., " + ArrivalTimeFormatter.formatDate(day, month, year);
		JaratActivity.sYear = year;
		JaratActivity.sMonth = month + 1;
		JaratActivity.sDay = day;
		final int mnt = month + 1;
		String m = "";
		if (mnt < 10) {
			m = "0" + mnt;
		}
		else {
			m = String.valueOf(mnt);
		}
		String mis = "";
		if (day < 10) {
			mis = "0" + day;
		}
		else {
			mis = String.valueOf(day);
		}
		// Same yyyy-MM-dd zero padding as in onCreate, e.g. 2014-3-7 gives 2014-03-07.
		JaratActivity.sNow = String.valueOf(year) + "-" + m + "-" + mis;
        final JaratActivity act = (JaratActivity) this.getActivity();
        act.ok(JaratActivity.sNow);
		final JaratActivity$jaratfromDb jaratok = new JaratActivity$jaratfromDb(act);
		// Reloads the timetable for the new date with the same line arguments.
		jaratok.execute(new String[] { JaratActivity.vnal, JaratActivity.vonal_nev });
	}
}
