/*
 * Feeds an ExpandableListView with arrivals grouped by arrival time range. Each group row shows a
 * range label and clock icon chosen from the group's position field. Each child row shows one
 * arrival record of strings, paired with the map marker at the same index. Groups are looked up by
 * list position in a SparseArray, and a child's record and marker come from the parallel stops and
 * markers lists of its group. Tapping a child fires a RightChildClickListener holding that marker.
 */
package app.drawer;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.jalterix.mvk.R;

import java.util.ArrayList;

import app.data.ArrivalTimeFormatter;
import app.data.CoordinateParser;
import messages.StopGroup;

public final class DrawerRightExpandAdapter extends BaseExpandableListAdapter {
    // Hosting activity
    public Activity activity;
    // Groups of arrivals, one per arrival time range
    private SparseArray<StopGroup> groups;
    // Inflater
    public LayoutInflater inflater;
    // Map reference
    protected GoogleMap map;
    // Drawer layout
    DrawerLayout drawer;
    // Context used for string resources
    Context context;

    // Adapter Constructor
    public DrawerRightExpandAdapter(final Activity activity, final SparseArray<StopGroup> groups, final GoogleMap map,
                                    final DrawerLayout drawer, final Context context) {
        this.activity = activity;
        this.groups = groups;
        this.map = map;
        this.context = context;
        this.drawer = drawer;
        inflater = activity.getLayoutInflater();
    }

    // Data update method
    public final void setGroups(final SparseArray<StopGroup> groups) {
        this.groups = groups;
        // After this the list binds rows from the new groups. Listeners that are already built
        // keep the marker they were given.
        notifyDataSetChanged();
    }

    @Override
    public final View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final
    ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The right side uses its own group layout, which must contain the time_indicator
            // image looked up below.
            view = inflater.inflate(R.layout.map_static_drawer__right_list_group, null);
        }
        final StopGroup group = (StopGroup) getGroup(groupPosition);
        // get the textviews on top of the each group
        final TextView megallo = (TextView) view.findViewById(R.id.megallo);
        final TextView kocsiallas = (TextView) view.findViewById(R.id.kocsiallas);
        final ImageView time_indicator = (ImageView) view.findViewById(R.id.time_indicator);
        // The raw number stays as the label when position is outside 0 to 4, and the clock icon
        // then keeps its old background.
        kocsiallas.setText("" + group.position);
        // label and clock icon for the arrival time range of the group
        switch (group.position) {
            // Each case sets both the label and the icon from resources of the same name; for
            // example, position 3 gives clock_30_60 for both.
            case 0:
                kocsiallas.setText(context.getString(R.string.clock_0_10));
                time_indicator.setBackgroundResource(R.drawable.clock_0_10);
                break;
            case 1:
                kocsiallas.setText(context.getString(R.string.clock_10_20));
                time_indicator.setBackgroundResource(R.drawable.clock_10_20);
                break;
            case 2:
                kocsiallas.setText(context.getString(R.string.clock_20_30));
                time_indicator.setBackgroundResource(R.drawable.clock_20_30);
                break;
            case 3:
                kocsiallas.setText(context.getString(R.string.clock_30_60));
                time_indicator.setBackgroundResource(R.drawable.clock_30_60);
                break;
            case 4:
                kocsiallas.setText(context.getString(R.string.clock_60));
                time_indicator.setBackgroundResource(R.drawable.clock_60);
                break;

        }

        final ImageView expanded = (ImageView) view.findViewById(R.id.expanded);

        // Show the expanded or collapsed indicator
        if (isExpanded) {
            // Both branches set the background so a recycled view does not keep the previous
            // group's indicator.
            expanded.setBackgroundResource(R.drawable.mini_minus);
        } else {
            expanded.setBackgroundResource(R.drawable.mini_plus);
        }

        return view;
    }

    @Override
    public final View getChildView(final int groupPosition, final int childPosition, final boolean
            isLastChild, View convertView, final ViewGroup parent) {

        // data list items
        final ArrayList<String> itemBuffer = (ArrayList<String>) getChild(groupPosition, childPosition);
        // access to specific group/child local map marker
        final Marker markerLocal = groups.get(groupPosition).markers.get(childPosition);
        // The marker is fetched before inflation. markers must hold an entry at every index that
        // stops has, since getChildrenCount counts only stops.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.map_static_drawer_list_child_right, null);
        }

        // get views for the expanded child menu item elements
        final TextView vonal = (TextView) convertView.findViewById(R.id.vonal);
        final TextView arrivalExpand = (TextView) convertView.findViewById(R.id.arrival_expand);
        final TextView viszony = (TextView) convertView.findViewById(R.id.viszony);
        final TextView kocsi_allas_szoveg = (TextView) convertView.findViewById(R.id.kocsiallas);
        final TextView foldhely = (TextView) convertView.findViewById(R.id.foldhely);
        // convert the arrival time in specific format
        final String arrivalText = ArrivalTimeFormatter.format(itemBuffer.get(5), itemBuffer.get(7), itemBuffer
                .get(6), context.getString(R.string.dtime_pattern));
        // Record layout on this side: 1 is foldhely, 2 kocsiallas, 3 vonal and 4 viszony. The
        // formatter got 5, 7 and 6, and 11 is the in-stop state. There is no size check here, so
        // every record needs at least twelve fields.
        kocsi_allas_szoveg.setText(itemBuffer.get(2));
        // Only trailing whitespace is stripped; for example, "Main St   " becomes "Main St".
        foldhely.setText(itemBuffer.get(1).replaceAll("\\s+$", ""));
        viszony.setText(itemBuffer.get(4));
        vonal.setText(itemBuffer.get(3));
        // Cleared and hidden first so a recycled row does not keep the previous record's text or
        // icon.
        arrivalExpand.setText("");
        final ImageView carInStop = (ImageView) convertView.findViewById(R.id.bus_in_stop_expand);
        carInStop.setVisibility(View.INVISIBLE);
        final int mode = CoordinateParser.inStopState(itemBuffer.get(11));
        // State 1 shows the icon and leaves the time empty; any other value shows the formatted
        // arrival time.
        if (mode == 1) {
            carInStop.setVisibility(View.VISIBLE);
        } else {
            arrivalExpand.setText(arrivalText);
        }
        // A new listener is made on each bind, so a recycled view always points at the marker of
        // its current record.
        convertView.setOnClickListener(new RightChildClickListener(this, markerLocal));
        return convertView;
    }

    @Override
    public final int getChildrenCount(final int groupPosition) {
        // Counts stops, which also bounds the markers index used in getChildView.
        return groups.get(groupPosition).stops.size();
    }

    @Override
    public final Object getGroup(final int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return groups.size();
    }

    @Override
    public final boolean hasStableIds() {
        // False, with every id 0 below, so rows are not tracked by id across data changes.
        return false;
    }

    @Override
    public final boolean isChildSelectable(final int groupPosition, final int childPosition) {

        // Taps are handled by the click listener on each child view, not by list selection.
        return false;
    }

    @Override
    public final Object getChild(final int groupPosition, final int childPosition) {
        return groups.get(groupPosition).stops.get(childPosition);
    }

    @Override
    public final long getChildId(final int groupPosition, final int childPosition) {
        return 0;
    }

    @Override
    public final long getGroupId(final int groupPosition) {
        return 0;
    }

    @Override
    public final void onGroupCollapsed(final int groupPosition) {
        // Forwards to the base class and adds nothing.
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public final void onGroupExpanded(final int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

}
