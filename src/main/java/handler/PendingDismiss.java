/*
 * Pairs a dismissed row's adapter position with its view. compareTo returns the other position
 * minus this one: for this 3 and other 8 it returns 5, so 8 sorts before 3 and the order is
 * descending.
 */
package handler;

import android.view.View;

final class PendingDismiss implements Comparable {
    public int position;
    public View view;

    final SwipeTouchListener owner;

    @Override
    public final int compareTo(Object o) {
        return ((PendingDismiss) o).position - position;
    }

    public PendingDismiss(SwipeTouchListener parent, int pos, View v) {
        owner = parent;
        position = pos;
        view = v;
    }
}
