/*
 * Click handler for a child row of the static drawer list: it centers the map on the marker of the
 * row's group at zoom 17, then closes the drawers.
 */
package app.drawer;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

final class ChildStopClickListener implements View.OnClickListener {
    final DrawerStaticExpandAdapter adapter;
    /**
     * This is the group key, not the child index, so every child of a group moves to the same
     * marker. The group is looked up in adapter.groups at click time, so it follows the data last
     * passed to setGroups.
     */
    final int position;

    ChildStopClickListener(final DrawerStaticExpandAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Move to the coordinate of the location
        adapter.map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(adapter.groups.get(position).marker.getPosition().latitude, adapter.groups.get
                        (position).marker.getPosition().longitude), 17));
        // Hide the drawer frame
        adapter.drawer.closeDrawers();
    }
}
