/*
 * Receives batches of dismissed row positions, sorted highest first, separately for each swipe
 * direction.
 */
package handler;

import android.widget.ListView;

public interface SwipeListener {
    void onSwipeLeft(ListView listView, int[] reverseSortedPositions);

    void onSwipeRight(ListView listView, int[] reverseSortedPositions);
}
