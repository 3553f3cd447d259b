/*
 * Case-insensitive substring search over the full row list of a FavoriteListAdapter.
 * performFiltering keeps each row whose column 0, 1 or 2 contains the constraint. publishResults
 * then hands the matches back as the adapter's shown rows and count, and redraws.
 */
package app.drawer;

import android.widget.Filter;

import java.util.ArrayList;

final class FavoriteFilter extends Filter {
    final FavoriteListAdapter owner;

    FavoriteFilter(final FavoriteListAdapter owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final FilterResults performFiltering(final CharSequence constraint) {
        FilterResults results = new FilterResults();
        final ArrayList<ArrayList<String>> filteredList = new ArrayList<ArrayList<String>>();
        final String buffer = constraint.toString();
        // Searches filteredRows, the complete list, so both narrowing and widening the text start
        // from every row; for example, "ab" matches a row whose column 1 is "Abc".
        for (final ArrayList<String> item : owner.filteredRows) {
            if ((item.get(0).toLowerCase().indexOf(buffer.toLowerCase()) >= 0) || (item.get(1).toLowerCase()
                    .indexOf(buffer.toLowerCase()) >= 0) || (item.get(2).toLowerCase().indexOf(buffer.toLowerCase
                    ()) >= 0)) {
                filteredList.add(item);
            }
        }

        results.values = filteredList;
        results.count = filteredList.size();
        return results;
    }

    @Override
    protected final void publishResults(final CharSequence constraint, final FilterResults results) {
        // From here on, rows is the new match list and no longer the same object as filteredRows;
        // removeItem checks for this.
        owner.rows = (ArrayList<ArrayList<String>>) results.values;
        owner.count = results.count;
        owner.notifyDataSetChanged();
    }

}
