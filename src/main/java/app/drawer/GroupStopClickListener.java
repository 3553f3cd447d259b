/*
 * Click handler for a group row of the static drawer list that has no stops: it centers the map on
 * the group's marker at zoom 17, then closes the drawers.
 */
package app.drawer;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import messages.StopGroup;

final class GroupStopClickListener implements View.OnClickListener {
    final DrawerStaticExpandAdapter adapter;
    /**
     * The group object itself is kept, so a later setGroups does not change which marker this
     * listener uses.
     */
    final StopGroup group;

    GroupStopClickListener(final DrawerStaticExpandAdapter adapter, StopGroup group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        adapter.map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(group.marker.getPosition().latitude, group.marker.getPosition().longitude),
                17));
        adapter.drawer.closeDrawers();
    }
}
