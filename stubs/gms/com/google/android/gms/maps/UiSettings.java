// Stand-in for Google Play services' UiSettings: keeps the switches it is given.
package com.google.android.gms.maps;

public final class UiSettings {
	public boolean compassEnabled = true;
	public boolean zoomControlsEnabled = true;
	public boolean myLocationButtonEnabled = true;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
