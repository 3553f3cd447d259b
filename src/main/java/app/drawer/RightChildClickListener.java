/*
 * Click handler for a child row of the right drawer list: it moves the map to the row's own marker
 * at zoom 17, opens that marker's info window and closes the drawers.
 */
package app.drawer;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

final class RightChildClickListener implements View.OnClickListener {
    final DrawerRightExpandAdapter adapter;
    /**
     * Held directly, unlike in the left and static listeners, so each arrival row targets its own
     * marker rather than its group's.
     */
    final Marker marker;

    RightChildClickListener(final DrawerRightExpandAdapter adapter, final Marker marker) {
        this.adapter = adapter;
        this.marker = marker;
    }

    @Override
    public final void onClick(View v) {
        // Move to the coordinate of the location
        adapter.map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), 17));
        // show the map marker information
        marker.showInfoWindow();
        // Hide the drawer frame
        adapter.drawer.closeDrawers();
    }
}
