// Stand-in for Google Play services' Projection: a flat projection around the camera target.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
	final LatLng center;
	final double pixelsPerDegree;

	Projection(CameraPosition camera) {
		center = camera.target;
		pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
	}

	/**
	 * Pixels count from the camera target, not the map's top-left corner.
	 */
	public Point toScreenLocation(LatLng location) {
		return new Point((int) Math.round((location.longitude - center.longitude) * pixelsPerDegree),
				(int) Math.round((center.latitude - location.latitude) * pixelsPerDegree));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(center.latitude - point.y / pixelsPerDegree, center.longitude + point.x / pixelsPerDegree);
	}
}
