// Stand-in for Google Play services' GoogleMap: keeps what it is given, draws nothing.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public final ArrayList<Marker> markers = new ArrayList<Marker>();
	public final ArrayList<Polyline> polylines = new ArrayList<Polyline>();
	public InfoWindowAdapter infoWindowAdapter;
	public OnInfoWindowClickListener onInfoWindowClickListener;
	public OnMapLongClickListener onMapLongClickListener;
	public Marker infoWindowMarker;
	public View infoWindow;
	public int mapType = MAP_TYPE_NORMAL;
	public boolean myLocationEnabled;
	CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	final UiSettings uiSettings = new UiSettings();
	int nextId;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, "m" + nextId++, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(options);
		polylines.add(line);
		return line;
	}

	public void moveCamera(CameraUpdate update) {
		CameraPosition p = update.apply(camera);
		// Zoom is clamped to a fixed 2 to 21 here, whereas the library's limits vary with map type
		// and location.
		camera = new CameraPosition(p.target, Math.max(2, Math.min(21, p.zoom)), p.tilt, p.bearing);
	}

	public void animateCamera(CameraUpdate update) {
		// Jumps at once; the library moves the camera over an animation.
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	// Nothing is rendered, so the map counts as loaded at once.
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		callback.onMapLoaded();
	}
}
