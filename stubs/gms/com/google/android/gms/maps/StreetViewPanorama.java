// Stand-in for Google Play services' StreetViewPanorama: keeps the position it is given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class StreetViewPanorama {
	public LatLng position;

	public void setPosition(LatLng position) {
		this.position = position;
	}
}
