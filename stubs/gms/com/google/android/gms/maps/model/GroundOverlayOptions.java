// Stand-in for Google Play services' GroundOverlayOptions.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
}
