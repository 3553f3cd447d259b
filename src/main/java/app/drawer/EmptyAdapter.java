/*
 * Supplies a list with no rows: the count is zero, so the item, id and view methods only return
 * placeholder values.
 */
package app.drawer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public final class EmptyAdapter extends BaseAdapter {
	public final int getCount() {
		return 0;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0L;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		return null;
	}
}
