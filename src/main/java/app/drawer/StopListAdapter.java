package app.drawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterix.mvk.R;

import app.data.CoordinateParser;

import app.ui.AppFonts;

import messages.StopDetails;

import java.util.ArrayList;

/**
 * The stops of one journey (rows of getStops: 2 running minutes, 3 name, 8 stand id) with the
 * time the bus reaches each, counted from the journey's start; the stop where the server last saw
 * the bus is marked with its delay.
 */
public final class StopListAdapter extends BaseAdapter {
	/**
	 * Static, so Megallok resets both for every trip: the marked row, and whether the list has
	 * already been scrolled to it.
	 */
	public static int selectedPosition = -1;
	public static boolean initialized = false;

	Context context;
	ArrayList<ArrayList<String>> rows;
	/**
	 * The journey's start time. Each row's running minutes are added to it.
	 */
	int hour, min;
	ListView listView;
	/**
	 * Shown only on the marked row.
	 */
	String delay = "";

	public StopListAdapter(Context context, ArrayList<ArrayList<String>> rows, int hour, int min, ListView listView) {
		this.context = context;
		this.rows = rows;
		this.hour = hour;
		this.min = min;
		this.listView = listView;
	}

	public final int getCount() {
		return this.rows.size();
	}

	public final Object getItem(int position) {
		return this.rows.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is built for every call, so the highlight never carries over to a reused
		// row.
		View view = ((Activity) this.context).getLayoutInflater().inflate(R.layout.megallok_list, null);
		ArrayList<String> row = this.rows.get(position);
		TextView name = (TextView) view.findViewById(R.id.megallok_nev);
		TextView time = (TextView) view.findViewById(R.id.megallok_ido);
		TextView late = (TextView) view.findViewById(R.id.megallok_keses);

		// Minutes past midnight, wrapped at a day: 23:50 plus 15 minutes shows 00:05.
		int minutes = (this.hour * 60 + this.min + CoordinateParser.toInt(row.get(2))) % (24 * 60);
		time.setText(String.format("%02d:%02d", minutes / 60, minutes % 60));
		time.setTypeface(AppFonts.timeTypeface);
		// Only the displayed name is trimmed. The tag keeps the raw name.
		name.setText(row.get(3).replaceAll("\\s+$", ""));
		name.setTypeface(AppFonts.textTypeface);

		StopDetails stop = new StopDetails();
		stop.code = row.get(8);
		stop.name = row.get(3);
		// The tapped stop's stand travels as the name view's tag.
		name.setTag(stop);

		if (position == selectedPosition) {
			view.setBackgroundColor(Color.parseColor("#fff2cc"));
			late.setText(this.delay + " perc késés");
		}
		return view;
	}

	/**
	 * Marks the row of the stand that the server reports and shows the delay there; empty strings
	 * match no stand and clear the mark. The first mark scrolls the list to it.
	 */
	public final void updateLate(String date, String stand, String delay) {
		this.delay = delay;
		selectedPosition = -1;
		// The first row whose stand matches wins.
		for (int i = 0; i < this.rows.size(); i++) {
			if (this.rows.get(i).get(8).equals(stand)) {
				selectedPosition = i;
				break;
			}
		}
		// Scrolls only once per trip, until Megallok resets initialized.
		if (selectedPosition >= 0 && !initialized) {
			this.listView.setSelection(selectedPosition);
			initialized = true;
		}
		notifyDataSetChanged();
	}
}
