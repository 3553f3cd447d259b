/*
 * Shows a filterable list of places, where each row is a list of strings with a stop id in column
 * 0 and its name in column 1. The full list stays in allRows while PlacesFilter swaps rows and
 * count for the matches, and getView reads only rows. Each drawn row carries a RouteStop, built
 * from those two columns, on the tag of its line view.
 */
package app.drawer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalterix.mvk.R;

import app.ui.AppFonts;

import messages.RouteStop;

import java.util.ArrayList;

public final class PlacesAdapter extends BaseAdapter implements Filterable {
	/**
	 * The unfiltered rows: the same list object the constructor received.
	 */
	ArrayList<ArrayList<String>> allRows;
	/**
	 * Kept apart from rows.size(); the constructor and PlacesFilter.publishResults each set it.
	 */
	int count;
	Filter filter;
	Context context;
	ArrayList<ArrayList<String>> rows;

	public PlacesAdapter(Context context,
			ArrayList<ArrayList<String>> rows) {
		this.context = context;
		this.rows = rows;
		this.allRows = this.rows;
		this.count = 0;
		for (ArrayList<String> row : this.rows) {
			this.count++;
			for (Object cell : row) {
			}
		}
	}

	public final int getCount() {
		return this.count;
	}

	public final Object getItem(int position) {
		return this.rows.get(position).get(0);
	}

	public final long getItemId(int position) {
		return position;
	}

	private Object getCell(int row, int column) {
		return this.rows.get(row).get(column);
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		View view;
		PlacesViewHolder holder;
		// Views are recycled: only a new view gets a holder, and a recycled view brings its own
		// holder through its tag.
		if (convertView == null) {
			LayoutInflater inflater = ((Activity) this.context)
					.getLayoutInflater();
			view = inflater.inflate(R.layout.places_static_list, null);
			holder = new PlacesViewHolder();
			holder.line = ((TextView) view
					.findViewById(R.id.vonal_places));
			holder.stop = ((TextView) view
					.findViewById(R.id.places_megallo));
			view.setTag(holder);
		} else {
			view = convertView;
		}
		holder = (PlacesViewHolder) view.getTag();
		holder.stop.setText((String) getCell(position, 1));
		holder.line.setTypeface(AppFonts.defaultTypeface);
		holder.stop.setTypeface(AppFonts.defaultTypeface);
		RouteStop routeStop = new RouteStop();
		routeStop.stopId = ((String) getCell(position, 0));
		routeStop.stopName = ((String) getCell(position, 1));
		holder.line.setTag(routeStop);
		return view;
	}

	public final Filter getFilter() {
		if (this.filter == null) {
			this.filter = new PlacesFilter(this, (byte) 0);
		}
		return this.filter;
	}
}
