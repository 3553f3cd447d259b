/*
 * Shows favorite rows, each a list of string cells, in one of two layouts chosen by mode, and lets
 * them be searched and deleted. rows holds what is shown and filteredRows the full list. Both
 * start as the same list, and FavoriteFilter replaces rows with its matches while count follows
 * the shown size. getView tags each row's secondary text with an ArrivalInfo built from the cells.
 * removeItem deletes the matching database record, then drops the row from the lists and redraws.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalterix.FavoritesActivity;
import com.jalterix.mvk.R;

import java.io.IOException;
import java.util.ArrayList;

import app.data.CoordinateParser;
import app.data.DatabaseHelper;
import messages.ArrivalInfo;
import app.ui.AppFonts;

// Filterable list of favorite lines and favorite stops
public final class FavoriteListAdapter extends BaseAdapter implements Filterable {

    // The list content and control variables
    int count;
    Context context;
    Filter filter;
    /**
     * Compared with FavoritesActivity.SMART in getView; any other value selects the line layout.
     */
    int mode;
    /**
     * The complete list searched by FavoriteFilter. It stays the same object as rows until a
     * filter publishes results.
     */
    ArrayList<ArrayList<String>> filteredRows;
    /**
     * The rows currently shown; getCount, getItem, getView and removeItem all index into this
     * list.
     */
    ArrayList<ArrayList<String>> rows;

    public FavoriteListAdapter(final Context mContext, final ArrayList<ArrayList<String>> rows, final int
            mode) {
        this.context = mContext;
        this.rows = rows;
        filteredRows = this.rows;
        this.mode = mode;
        // Counted by walking the list, which gives rows.size(); for example, three rows give 3.
        count = 0;
        for (final Object buffer : this.rows) {
            count += 1;
        }
    }

    // Get the item count
    @Override
    public final int getCount() {
        return count;
    }

    // Get the item object by id
    @Override
    public final Object getItem(final int position) {
        // Returns column 0 of the row, not the row list itself.
        return rows.get(position).get(0);
    }

    // get the id of an item
    @Override
    public final long getItemId(final int position) {
        return position;
    }

    private Object cellAt(final int row, final int col) {
        return rows.get(row).get(col);
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        // The context must be an Activity, because the inflater is taken from it through this
        // cast.
        final LayoutInflater mInflater = ((Activity) context).getLayoutInflater();
        RowHolder holder;
        View view;
        // this mode value selects the favorite stop layout
        if (mode == FavoritesActivity.SMART) {
            view = mInflater.inflate(R.layout.fav_list_smart, null);
            holder = new RowHolder();
            holder.secondaryText = (TextView) view.findViewById(R.id.vonal_textView2);
            holder.primaryText = (TextView) view.findViewById(R.id.megallo_szam);
            holder.container = (RelativeLayout) view.findViewById(R.id.relativeLayout1);

            holder.primaryText.setTypeface(AppFonts.defaultTypeface);
            holder.secondaryText.setTypeface(AppFonts.defaultTypeface);
            view.setTag(holder);
            holder = (RowHolder) view.getTag();
            // Set labels
            holder.secondaryText.setText((String) cellAt(position, 1));
            holder.primaryText.setText(CoordinateParser.cleanText((String) cellAt(position, 2)) + ". " + context
                    .getString(R.string.bus_stop));
        } else {
            view = mInflater.inflate(R.layout.fav_list_jarat, null);
            holder = new RowHolder();
            holder.primaryText = (TextView) view.findViewById(R.id.vonal_menu_list_text_medium);
            holder.secondaryText = (TextView) view.findViewById(R.id.vonal_textView2);
            holder.container = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
            // apply font
            holder.secondaryText.setTypeface(AppFonts.defaultTypeface);
            view.setTag(holder);
            holder = (RowHolder) view.getTag();
            // Set labels
            holder.primaryText.setText(CoordinateParser.cleanText((String) cellAt(position, 0)));
            holder.secondaryText.setText(CoordinateParser.cleanText((String) cellAt(position, 1)));
        }
        // will be used in case of onclick action on an item
        final ArrivalInfo item = new ArrivalInfo();
        // Cells map as 0 to line, 1 to direction and 2 to stopId, and 3 fills both tripId and
        // routeId, so every row needs at least four cells.
        item.line = ((String) cellAt(position, 0));
        item.direction = ((String) cellAt(position, 1));
        item.stopId = ((String) cellAt(position, 2));
        item.tripId = ((String) cellAt(position, 3));
        item.routeId = ((String) cellAt(position, 3));
        // Stored on the secondary text view, where a click handler can read it back with getTag.
        holder.secondaryText.setTag(item);
        return view;
    }

    /**
     * The row argument is an index into rows, the shown list, not into filteredRows.
     */
    public final void removeItem(final int row) {
        final DatabaseHelper db;
        try {
            // If the helper cannot be opened, the stack trace is printed and nothing is removed.
            db = new DatabaseHelper(context);
        } catch (final IOException e) {
            e.printStackTrace();
            return;
        }
        if (count >= row) {
            final ArrayList<String> buffer = rows.get(row);
            // A non-null column 3 selects the favorite_jrat table, matched on columns 0 and 2. A
            // null one selects favorite_smart, matched on column 0 as id_kocsiallas.
            if (buffer.get(3) != null) {
                // quotes in the values are doubled so they stay inside the SQL literals
                final String sqlQuery = "DELETE FROM favorite_jrat WHERE vonal_nev = '" +
                        String.valueOf(buffer.get(0)).replace("'", "''") +
                        "' AND orient = '" + String.valueOf(buffer.get
                        (2)).replace("'", "''") + "'";
                // A value such as a'b is written as 'a''b' in the statement.
                db.database.execSql(sqlQuery);
            } else {
                final String sqlQuery = "DELETE FROM favorite_smart WHERE id_kocsiallas = " + buffer.get
                        (0);
                db.database.execSql(sqlQuery);
            }
            // The row leaves the shown list and, once a filter has made that a copy, the searched
            // one too.
            rows.remove(row);
            // remove(Object) drops the first row equal in content to buffer.
            if (filteredRows != rows) filteredRows.remove(buffer);
            // Decremented by one so that count stays equal to rows.size().
            count -= 1;
            notifyDataSetChanged();
        }
    }

    @Override
    public final Filter getFilter() {
        // Created once and reused, so every search goes through the same FavoriteFilter.
        if (filter == null) {
            filter = new FavoriteFilter(this);
        }
        return filter;
    }

}
