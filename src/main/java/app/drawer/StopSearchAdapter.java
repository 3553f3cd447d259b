package app.drawer;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Suggests stop names while typing; findPosition maps a chosen name back to its index in the
 * full list, the order of the map's markers.
 */
public final class StopSearchAdapter extends ArrayAdapter<String> {
	ArrayList<String> names;

	public StopSearchAdapter(Context context, ArrayList<String> names) {
		// The adapter filters a copy, so names keeps the full order for lookups.
		super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<String>(names));
		this.names = names;
	}

	/**
	 * Returns -1 for an unknown name and the first index for a repeated one.
	 */
	public final int findPosition(String name) {
		return names.indexOf(name);
	}
}
