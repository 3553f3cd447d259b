/*
 * Application subclass that hands out Google Analytics trackers; each getTracker call asks the
 * shared instance for a new Tracker with the given id.
 */
package handler;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AppTrack extends Application {
    public Tracker getTracker(final String trackerId) {
        return GoogleAnalytics.getInstance(this).newTracker(trackerId);
    }
}
