/*
 * Click handler for a group row of the static drawer list that has stops. It centers the map on
 * the group's marker at zoom 17, then expands or collapses the group in the adapter's listView,
 * leaving the drawer open.
 */
package app.drawer;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import messages.StopGroup;

final class GroupToggleClickListener implements View.OnClickListener {
    final DrawerStaticExpandAdapter adapter;
    final StopGroup group;
    /**
     * The expansion state is captured when the row view was built. Redrawing after the toggle
     * binds a new listener with the new state, so each tap flips it.
     */
    final boolean expanded;
    final int position;

    GroupToggleClickListener(final DrawerStaticExpandAdapter adapter, final StopGroup group, final boolean
            expanded, final int position) {
        this.adapter = adapter;
        this.group = group;
        this.expanded = expanded;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        adapter.map.animateCamera(CameraUpdateFactory.newLatLngZoom(
                new LatLng(group.marker.getPosition().latitude, group.marker.getPosition().longitude),
                17));
        if (expanded) {
            adapter.listView.collapseGroup(position);
        } else {
            adapter.listView.expandGroup(position);
        }

    }
}
