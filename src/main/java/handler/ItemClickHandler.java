package handler;

import android.content.Context;
import android.widget.AdapterView;

/**
 * Hands out the row click listeners of the app's lists; each starts its screen through the given
 * context with FLAG_ACTIVITY_NEW_TASK.
 */
public final class ItemClickHandler {

    /** Lines list: opens the tapped line's timetable. */
    public final AdapterView.OnItemClickListener createLineListener(Context context) {
        return new LineListClickListener(this, context);
    }

    /** A trip's stops: opens the tapped stop's departures. */
    public final AdapterView.OnItemClickListener createStopListener(Context context) {
        return new StopListClickListener(this, context);
    }

    /** A stop's departures: opens the tapped journey's map. */
    public final AdapterView.OnItemClickListener createJourneyListener(Context context) {
        return new JourneyListClickListener(this, context);
    }

    /**
     * Main menu rows; position 0 opens the lines list, and it works with a null adapter view and
     * row.
     */
    public final AdapterView.OnItemClickListener createMenuListener(Context context) {
        return new MainMenuListener(this, context);
    }

    public final AdapterView.OnItemClickListener createPlacesListener(Context context) {
        return new PlacesListClickListener(this, context);
    }
}
