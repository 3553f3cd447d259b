// Stand-in for Google Analytics' Tracker: keeps each hit in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Tracker {
	public final ArrayList<Map<String, String>> hits = new ArrayList<Map<String, String>>();
	String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	/**
	 * Only stores the hit; the library sends it.
	 */
	public void send(Map<String, String> params) {
		HashMap<String, String> hit = new HashMap<String, String>(params);
		if (screenName != null)
			hit.put("&cd", screenName);
		hits.add(hit);
	}
}
