/*
 * Drives a drawer list with one row per entry in stops, where row 0 is replaced by a header view.
 * setRoute compares the chosen stops with routeStops and stores the results in parallel lists.
 * getView reads those lists to show up to three icons on each row. A chosen stop of type "8" marks
 * its own row with one icon. Any other type marks its row with a different icon and the following
 * row with a third. getView reads matchedFlags at the same index as matchedIndexes, so setRoute
 * must fill both together.
 */
package app.drawer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterix.mvk.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class DrawerMenuAdapter extends BaseAdapter {
	private static final Integer zeroValue = Integer.valueOf(0);
	private static final Integer oneValue = Integer.valueOf(1);

	static String emptyText = "";
	/**
	 * Static, so it is shared by every instance; this class only ever sets it to true, from
	 * getView.
	 */
	static boolean markerSet = false;
	/**
	 * Route indexes of matched stops, parallel to matchedFlags; null until setRoute runs.
	 */
	ArrayList<Integer> matchedIndexes;
	ArrayList<Boolean> matchedFlags;
	Context context;
	static int counter = 0;
	/**
	 * Set to position + 1 of the last drawn row whose match was not of type "8".
	 */
	int highlightRow;
	String[] labels;
	String[] codes;
	ArrayList<String> stops;
	ArrayList<String> routeStops;
	ArrayList<String> selectedStops;
	ArrayList<String> selectedTypes;
	/**
	 * Route index plus one for each match not of type "8", marking the row after that match.
	 */
	ArrayList<Integer> stopIndexes;
	int position = 0;

	public DrawerMenuAdapter(Context context, String[] codes,
			String[] labels, ArrayList<String> stops, ArrayList<String> routeStops) {
		this.context = context;
		this.labels = labels;
		this.codes = codes;
		this.stops = stops;
		this.routeStops = routeStops;
		this.stopIndexes = new ArrayList<>();
	}

	public final int getCount() {
		int i = 0;
		if (this.stops != null) {
			i = this.stops.size();
		}
		return i;
	}

	public final Object getItem(int position) {
		return Integer.valueOf(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		// A new row and a new header are inflated on every call, and convertView is ignored.
		LayoutInflater inflater = ((Activity) this.context)
				.getLayoutInflater();
		View rowView = inflater.inflate(
				R.layout.map_vonal_drawer_menu_list, null);
		View headerView = inflater.inflate(
				R.layout.map_drawer_menu_head, null);
		TextView stopText = (TextView) rowView
				.findViewById(R.id.megallo);
		ImageView followingIcon = (ImageView) rowView
				.findViewById(R.id.imageView1);
		ImageView typeEightIcon = (ImageView) rowView
				.findViewById(R.id.imageView2);
		ImageView otherTypeIcon = (ImageView) rowView
				.findViewById(R.id.imageView3);
		followingIcon.setVisibility(View.INVISIBLE);
		typeEightIcon.setVisibility(View.INVISIBLE);
		otherTypeIcon.setVisibility(View.INVISIBLE);
		// row 0 is the header, so list rows are shifted by one against the stop indexes
		if (this.matchedIndexes != null) {
			int i = 0;
			Iterator<Integer> iterator = this.matchedIndexes.iterator();
			while (iterator.hasNext()) {
				int index = iterator.next().intValue();
				// Example: a match that is not type "8" at route index 3 lights otherTypeIcon on
				// row 4, and setRoute stored 4 in stopIndexes, so row 5 lights followingIcon.
				if (index == position - 1) {
					if (this.matchedFlags.get(i).booleanValue()) {
						typeEightIcon.setVisibility(View.VISIBLE);
					} else {
						otherTypeIcon.setVisibility(View.VISIBLE);
						this.highlightRow = (position + 1);
						markerSet = true;
					}
				}
				i++;
			}
		}
		if (this.stopIndexes != null) {
			Iterator<Integer> iterator = this.stopIndexes.iterator();
			while (iterator.hasNext()) {
				int index = iterator.next().intValue();
				if (index == position - 1) {
					followingIcon.setVisibility(View.VISIBLE);
				}
			}
		}
		stopText.setText(position + ". " + this.stops.get(position));
		View result = rowView;
		if (position == 0) {
			result = headerView;
		}
		return result;
	}

	/**
	 * Each selected stop is compared with every route stop, so a name repeated in routeStops
	 * yields several matches. selectedTypes is read at the same index and must be at least as
	 * long, and routeStops must be non-null.
	 */
	public final void setRoute(ArrayList<String> selectedStops,
			ArrayList<String> selectedTypes) {
		int i = 0;
		this.selectedStops = selectedStops;
		this.selectedTypes = selectedTypes;
		this.stopIndexes = new ArrayList<>();
		this.matchedIndexes = new ArrayList<>();
		this.matchedFlags = new ArrayList<>();
		Iterator<String> selectedIterator = selectedStops.iterator();
		int j;
		while (selectedIterator.hasNext()) {
			String selectedStop = selectedIterator.next();
			j = 0;
			Iterator<String> routeIterator = this.routeStops.iterator();
			while (routeIterator.hasNext()) {
				String routeStop = routeIterator.next();
				if (selectedStop.equals(routeStop)) {
					this.matchedIndexes.add(Integer.valueOf(j));
					if (selectedTypes.get(i).equals("8")) {
						this.matchedFlags.add(Boolean.valueOf(true));
					} else {
						this.matchedFlags.add(Boolean.valueOf(false));
						this.stopIndexes.add(Integer.valueOf(j + 1));
					}
				}
				j++;
			}
			i++;
		}
		// Redraws the list so that getView picks up the new icon data.
		notifyDataSetChanged();
	}
}
