/*
 * Narrows a PlacesAdapter to rows whose column 1 contains the typed text, ignoring case. Matching
 * always scans the adapter's allRows, so each new query starts from the full list. An empty query
 * matches every row, because indexOf of an empty string is 0. publishResults then swaps the
 * adapter's rows and count and redraws the list.
 */
package app.drawer;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;

final class PlacesFilter extends Filter {
	final PlacesAdapter adapter;

	private PlacesFilter(PlacesAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The byte argument is ignored; this constructor only exposes the private one to the package.
	 */
	PlacesFilter(PlacesAdapter adapter, byte unused) {
		this(adapter);
	}

	protected final Filter.FilterResults performFiltering(
			CharSequence constraint) {
		Filter.FilterResults results = new Filter.FilterResults();
		ArrayList<ArrayList<String>> matches = new ArrayList<ArrayList<String>>();
		String query = constraint.toString();
		Iterator<ArrayList<String>> iterator = this.adapter.allRows.iterator();
		while (iterator.hasNext()) {
			ArrayList<String> row = iterator.next();
			if (row.get(1).toLowerCase()
					.indexOf(query.toLowerCase()) >= 0) {
				matches.add(row);
			}
		}
		results.values = matches;
		results.count = matches.size();
		return results;
	}

	@SuppressWarnings("unchecked")
	protected final void publishResults(CharSequence constraint,
			Filter.FilterResults results) {
		this.adapter.rows = (ArrayList<ArrayList<String>>) results.values;
		this.adapter.count = results.count;
		this.adapter.notifyDataSetChanged();
	}
}
