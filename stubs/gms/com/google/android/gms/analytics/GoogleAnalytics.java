// Stand-in for Google Analytics: one in-memory instance whose trackers keep their hits and send nothing.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

public class GoogleAnalytics {
	static GoogleAnalytics instance;
	public final HashMap<String, Tracker> trackers = new HashMap<String, Tracker>();
	final Logger logger = new Logger();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public synchronized Tracker newTracker(String trackingId) {
		Tracker tracker = trackers.get(trackingId);
		if (tracker == null)
			trackers.put(trackingId, tracker = new Tracker());
		return tracker;
	}

	public Logger getLogger() {
		return logger;
	}

	/**
	 * Does nothing in this stub; the library reports the stop to Analytics.
	 */
	public void reportActivityStop(Activity activity) {
	}
}
