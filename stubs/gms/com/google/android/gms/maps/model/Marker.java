// Stand-in for Google Play services' Marker: one marker that a GoogleMap stand-in keeps.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	final GoogleMap map;
	final String id;
	LatLng position;
	final String title;
	final String snippet;
	public final BitmapDescriptor icon;
	public boolean visible = true;

	public Marker(GoogleMap map, String id, MarkerOptions options) {
		this.map = map;
		this.id = id;
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void remove() {
		map.markers.remove(this);
	}

	// Asks the map's adapter for the window, then for its contents; null from both means the default window.
	public void showInfoWindow() {
		// Even a hidden marker opens here; Play services shows only visible markers' windows.
		map.infoWindowMarker = this;
		map.infoWindow = null;
		if (map.infoWindowAdapter != null) {
			map.infoWindow = map.infoWindowAdapter.getInfoWindow(this);
			if (map.infoWindow == null)
				map.infoWindow = map.infoWindowAdapter.getInfoContents(this);
		}
	}
}
