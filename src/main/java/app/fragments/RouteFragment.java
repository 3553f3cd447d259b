/*
 * Builds one calendar month as a grid of buttons when the view is created. The page position
 * arrives as the month argument, and the year and today come from CurrentDate's static fields. The
 * table fills row by row: a header of weekday names, then one row per week, with blank cells
 * before the first day and after the last.
 */
package app.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.data.CurrentDate;

import com.jalterix.mvk.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * One page of the calendar pager: the month of this year at the page's position (0 is January),
 * in weeks from Monday, with today's button marked.
 */
public class RouteFragment extends Fragment {

	/**
	 * Monday comes first, matching the offset computed below.
	 */
	static final int[] weekdays = { R.string.mon, R.string.tue, R.string.wed, R.string.thu,
			R.string.fri, R.string.sat, R.string.sun };

	/**
	 * Only the position is kept, as the zero-based month in the arguments, which the framework
	 * restores when the fragment is re-created.
	 */
	public static RouteFragment newInstance(Context context, int position, ViewPager pager) {
		RouteFragment fragment = new RouteFragment();
		Bundle args = new Bundle();
		args.putInt("month", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.callendar_month, container, false);
		int month = getArguments().getInt("month");
		((TextView) view.findViewById(R.id.month_name)).setText(CurrentDate.year + ". " + CurrentDate.monthNames[month]);

		TableLayout table = (TableLayout) view.findViewById(R.id.month_table);
		TableRow row = new TableRow(getActivity());
		for (int weekday : weekdays) {
			TextView name = new TextView(getActivity());
			name.setText(weekday);
			name.setGravity(Gravity.CENTER);
			row.addView(name, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
		}
		table.addView(row);

		Calendar first = new GregorianCalendar(CurrentDate.year, month, 1);
		// Monday is the first column, so a month starting on Sunday leaves six empty cells.
		int offset = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// Takes the real length of the month in CurrentDate.year, so February follows leap years.
		int days = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Cells round up to whole weeks: offset 6 and 31 days give (6+31+6)/7*7 = 42 cells, which
		// is six rows.
		for (int cell = 0; cell < (offset + days + 6) / 7 * 7; cell++) {
			if (cell % 7 == 0) {
				row = new TableRow(getActivity());
				table.addView(row);
			}
			// With offset 6, the first six cells give day 0 or below and stay blank.
			int day = cell - offset + 1;
			View dayView;
			if (day >= 1 && day <= days) {
				Button button = new Button(getActivity());
				button.setText(String.valueOf(day));
				// Only month and day are compared, since every page shows CurrentDate.year.
				if (month == CurrentDate.month && day == CurrentDate.day)
					button.setTextColor(Color.RED);
				dayView = button;
			} else {
				dayView = new TextView(getActivity());
			}
			// Zero width with weight 1 splits the row evenly, so blank cells still hold their
			// column.
			row.addView(dayView, new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
		}
		return view;
	}
}
