/*
 * Narrows a SmartListAdapter to rows whose column 0 or column 1 contains the typed text, ignoring
 * case. The scan always runs over the adapter's allRows, so results never depend on an earlier
 * query. An empty query matches every row. publishResults replaces the adapter's rows and count
 * with the matches and redraws the list.
 */
package app.drawer;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;

final class SmartListFilter extends Filter {
	final SmartListAdapter adapter;

	private SmartListFilter(SmartListAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The byte argument is ignored.
	 */
	SmartListFilter(SmartListAdapter adapter, byte unused) {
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
			if ((row.get(0).toLowerCase()
					.indexOf(query.toLowerCase()) >= 0)
					|| (row.get(1).toLowerCase()
							.indexOf(query.toLowerCase()) >= 0)) {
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
