/*
 * Lists places from three parallel lists that are read at the same index. The number and name make
 * up the label, and the position string is turned into a distance label. The count comes from
 * names alone, so numbers and positions must be at least as long.
 */
package app.drawer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalterix.mvk.R;

import app.data.CoordinateParser;

import java.util.ArrayList;

public final class PlacesDrawerAdapter extends BaseAdapter {
	private static final Integer zeroValue = Integer.valueOf(0);
	private static final Integer oneValue = Integer.valueOf(1);

	static String emptyText = "";
	static boolean found = false;
	Context context;
	static int counter = 0;
	ArrayList<String> names;
	ArrayList<String> numbers;
	ArrayList<String> positions;

	public PlacesDrawerAdapter(Context context, ArrayList<String> names,
			ArrayList<String> numbers, ArrayList<String> positions) {
		this.context = context;
		this.names = names;
		this.numbers = numbers;
		this.positions = positions;
	}

	public final int getCount() {
		return this.names != null ? this.names.size() : 0;
	}

	public final Object getItem(int position) {
		return Integer.valueOf(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		LayoutInflater inflater = ((Activity) this.context)
				.getLayoutInflater();
		// A new view is inflated on every call, and convertView is ignored.
		View view = inflater.inflate(
				R.layout.map_places_drawer_list, null);
		TextView stopText = (TextView) view
				.findViewById(R.id.megallo);
		TextView distanceText = (TextView) view
				.findViewById(R.id.distance);
		String number = this.numbers.get(position);
		String name = this.names.get(position);
		stopText.setText(number + ". " + name);
		// Adding 0.5 before floor rounds to the nearest metre, so 999.6 becomes 1000.
		int meters = (int) Math.floor(CoordinateParser.distanceMeters(this.positions
				.get(position)) + 0.5D);
		String distance;
		if (meters > 1000) {
			// kilometres with one decimal
			distance = Math.round(10 * (meters / 1000.0D)) / 10.0D + " Km";
		} else {
			distance = meters + " m";
		}
		distanceText.setText(distance);
		return view;
	}
}
