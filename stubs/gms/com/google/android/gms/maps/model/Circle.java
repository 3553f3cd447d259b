// Stand-in for Google Play services' Circle.
package com.google.android.gms.maps.model;

public final class Circle {
}
