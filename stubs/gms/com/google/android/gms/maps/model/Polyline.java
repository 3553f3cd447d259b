// Stand-in for Google Play services' Polyline: the line a GoogleMap stand-in keeps, as its options stood when added.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
	public final List<LatLng> points;
	public final int color;
	public final float width;
	public final float zIndex;

	public Polyline(PolylineOptions options) {
		points = new ArrayList<LatLng>(options.points);
		color = options.color;
		width = options.width;
		zIndex = options.zIndex;
	}
}
