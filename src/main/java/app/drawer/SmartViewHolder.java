/*
 * Caches a departure row's views; arrow and time are filled from the same view id, so they hold
 * the same TextView.
 */
package app.drawer;

import android.widget.ImageView;
import android.widget.TextView;

final class SmartViewHolder {
	public TextView arrow;
	public ImageView icon;
	public TextView name;
	public TextView stop;
	public TextView time;
}
