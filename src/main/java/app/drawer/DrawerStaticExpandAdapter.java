package app.drawer;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.jalterix.mvk.R;

import java.util.ArrayList;

import app.data.ArrivalTimeFormatter;
import app.data.CoordinateParser;
import messages.StopGroup;

// Expandable list of stops with their distance and the lines arriving there
public final class DrawerStaticExpandAdapter extends BaseExpandableListAdapter {
    // Hosting activity
    public Activity activity;
    // Stop groups shown in the list
    SparseArray<StopGroup> groups;
    // Inflater
    public LayoutInflater inflater;
    // Map reference
    protected GoogleMap map;
    // Drawer layout
    DrawerLayout drawer;
    // Context used for string resources
    Context context;
    // List view used to expand and collapse the groups
    ExpandableListView listView;

    // Adapter constructor
    public DrawerStaticExpandAdapter(final Activity activity, final SparseArray<StopGroup> groups, final GoogleMap map,
                                     final DrawerLayout drawer, final Context context,
                                     final ExpandableListView listView) {
        // The adapter keeps the caller's SparseArray itself, so later changes to that array show
        // up on the next refresh.
        this.activity = activity;
        this.groups = groups;
        this.map = map;
        this.context = context;
        this.listView = listView;
        this.drawer = drawer;
        // The inflater comes from the activity, so the rows use its theme.
        inflater = activity.getLayoutInflater();
    }

    // Concurrent update for active data lists from the current activity
    public final synchronized void setGroups(final SparseArray<StopGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    // Create the main content for a group in the listview
    @Override
    public final View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final
    ViewGroup parent) {
        // A recycled view is rebound in full below, so every text, icon and listener is set on
        // each call.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.map_static_drawer_list_group, null);
        }
        // groups is read by position, so its keys must run from 0 to size-1, or the lookup returns
        // null.
        final StopGroup group = (StopGroup) getGroup(groupPosition);
        // Get the stop name and stop number text views
        final TextView megallo = (TextView) view.findViewById(R.id.megallo);
        final TextView kocsiallas = (TextView) view.findViewById(R.id.kocsiallas);
        megallo.setText(group.title);
        kocsiallas.setText(group.subtitle + ". " + context.getString(R.string.bus_stop));
        final ImageView expanded = (ImageView) view.findViewById(R.id.expanded);

        // Distance of the stop in meters, rounded to the nearest meter
        int distance = (int) Math.floor(CoordinateParser.distanceMeters(group.snippet) + 0.5d);
        double d;
        // In case of the distance exceeds 1000 m on a stop, show distance in km-s insted of m-s
        if (distance > 1000) {
            // Rounds to one decimal of a km, e.g. 1235 goes to 1.235, then 12.35, then 12, then
            // 1.2 Km.
            d = distance / 1000d;
            d = d * 10;
            d = Math.round(d);
            d = d / 10;
            kocsiallas.setText(group.subtitle + ". " + context.getString(R.string.bus_stop) + "(" +
                    d + "Km)");
        } else {
            // In case of the distance is below 1000 m, show distance in m-s
            kocsiallas.setText(group.subtitle + ". " + context.getString(R.string.bus_stop) + " (" + distance +
                    "m)");
        }
        // Event click for a group on the listview
        if (group.stops.size() > 0) {
            if (isExpanded) {
                expanded.setBackgroundResource(R.drawable.mini_minus);
            } else {
                expanded.setBackgroundResource(R.drawable.mini_plus);
            }

            // The listener keeps the expanded state at bind time; the list redraws the group after
            // each toggle, so a fresh listener replaces it.
            view.setOnClickListener(new GroupToggleClickListener(this, group, isExpanded, groupPosition));
        } else {
            view.setOnClickListener(new GroupStopClickListener(this, group));
            // A transparent background hides the plus/minus icon when there is nothing to open.
            expanded.setBackgroundResource(android.R.color.transparent);
        }

        return view;
    }

    @Override
    public final View getChildView(final int groupPosition, final int childPosition, final boolean
            isLastChild, View convertView, final ViewGroup parent) {
        // data list items
        final ArrayList<String> itemBuffer = (ArrayList<String>) getChild(groupPosition, childPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.map_static_drawer_list_child, null);
        }

        // get views for the expanded child menu item elements
        final TextView vonal = (TextView) convertView.findViewById(R.id.vonal);
        final TextView arrivalExpand = (TextView) convertView.findViewById(R.id.arrival_expand);
        final TextView viszony = (TextView) convertView.findViewById(R.id.viszony);
        // convert the arrival time in specific format
        final String arrivalText = ArrivalTimeFormatter.format(itemBuffer.get(2), itemBuffer.get(7), itemBuffer
                .get(6), context.getString(R.string.dtime_pattern));
        vonal.setText(itemBuffer.get(0));
        viszony.setText(itemBuffer.get(1) + "");
        // The time is cleared first because a recycled view may still show the previous row's
        // time.
        arrivalExpand.setText("");
        ImageView carInStop = (ImageView) convertView.findViewById(R.id.bus_in_stop_expand);
        carInStop.setVisibility(View.INVISIBLE);
        final int inStopState = CoordinateParser.inStopState(itemBuffer.get(8));
        // State 1 shows the vehicle icon in place of the arrival time.
        if (inStopState == 1) {
            carInStop.setVisibility(View.VISIBLE);
        } else {
            arrivalExpand.setText(arrivalText);
        }
        // The click goes to the group's stop marker, not to the single line.
        convertView.setOnClickListener(new ChildStopClickListener(this, groupPosition));
        return convertView;
    }

    @Override
    public final int getChildrenCount(final int groupPosition) {

        // Same rule as getGroup: a missing key yields null and this call throws.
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
        // The ids below are all 0, so they cannot be stable.
        return false;
    }

    @Override
    public final boolean isChildSelectable(final int groupPosition, final int childPosition) {

        // Child clicks are handled by each row's own listener.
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
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public final void onGroupExpanded(final int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

}
