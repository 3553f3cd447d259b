/*
 * Holds the two text views and the container of a favorite row; it is stored as the row view's
 * tag.
 */
package app.drawer;

import android.widget.RelativeLayout;
import android.widget.TextView;

final class RowHolder {
    public TextView primaryText;
    public TextView secondaryText;
    public RelativeLayout container;
}
