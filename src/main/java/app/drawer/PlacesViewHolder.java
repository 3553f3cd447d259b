/*
 * Holds the two text views of a places row so that recycled rows skip the lookups.
 */
package app.drawer;

import android.widget.TextView;

final class PlacesViewHolder {
	public TextView line;
	public TextView stop;
}
