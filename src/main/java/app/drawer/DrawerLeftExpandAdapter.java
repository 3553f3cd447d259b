/*
 * Feeds an ExpandableListView with stop groups held in a SparseArray. Each group row shows the
 * group's title and subtitle with an expand indicator, and each child row shows one arrival record
 * stored as a list of strings. Groups and children are looked up by list position through getGroup
 * and getChild, so the SparseArray keys must run from 0 to size-1 for every group to be found.
 * Tapping a complete child row fires a LeftChildClickListener, which reads this adapter's map,
 * groups and drawer fields to move the camera and close the drawer.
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
import com.jalterix.mvk.R;

import java.util.ArrayList;

import app.data.ArrivalTimeFormatter;
import app.data.CoordinateParser;
import messages.StopGroup;

public final class DrawerLeftExpandAdapter extends BaseExpandableListAdapter {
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

    // Adapter constructor
    public DrawerLeftExpandAdapter(final Activity activity, final SparseArray<StopGroup> groups, final GoogleMap map,
                                   final DrawerLayout drawer, final Context context) {
        this.activity = activity;
        this.groups = groups;
        this.map = map;
        this.context = context;
        this.drawer = drawer;
        inflater = activity.getLayoutInflater();
    }

    // Replace the groups and refresh the list
    public final void setGroups(final SparseArray<StopGroup> groups) {
        this.groups = groups;
        // After this the list calls the count and view methods again and reads the new array.
        // Listeners that are already built also read this field, so they see the new array too.
        notifyDataSetChanged();
    }

    // Create the main content for a group in the listview
    @Override
    public final View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final
    ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated with no parent, so the root layout parameters of the layout file are not
            // applied. A recycled convertView is reused as it is, and every view below is set
            // again on it.
            view = inflater.inflate(R.layout.map_static_drawer_list_group, null);
        }
        final StopGroup group = (StopGroup) getGroup(groupPosition);
        // Get the stop name and stop number text views
        final TextView megallo = (TextView) view.findViewById(R.id.megallo);
        final TextView kocsiallas = (TextView) view.findViewById(R.id.kocsiallas);
        megallo.setText(group.title);
        // For example, subtitle "3" gives the label "3. " followed by the bus_stop string.
        kocsiallas.setText(group.subtitle + ". " + context.getString(R.string.bus_stop));
        final ImageView expanded = (ImageView) view.findViewById(R.id.expanded);

        // Show the expanded or collapsed indicator
        if (isExpanded) {
            // Both branches set the background because a recycled view would otherwise keep the
            // previous group's indicator.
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.map_static_drawer_list_child_left, null);
        }
        // get views for the expanded child menu item elements
        final TextView vonal = (TextView) convertView.findViewById(R.id.vonal);
        final TextView arrivalExpand = (TextView) convertView.findViewById(R.id.arrival_expand);
        final TextView viszony = (TextView) convertView.findViewById(R.id.viszony);
        // Only rows holding every field used below are filled in
        if (itemBuffer != null && itemBuffer.size() > 8) {
            // convert the arrival time in specific format
            final String arrivalText = ArrivalTimeFormatter.format(itemBuffer.get(2), itemBuffer.get(7), itemBuffer
                    .get(6), context.getString(R.string.dtime_pattern));
            // Index 0 goes to the vonal view and index 1 to viszony. Indexes 2, 7 and 6 went to
            // the formatter in that order, and index 8 decides the in-stop state.
            vonal.setText(itemBuffer.get(0));
            viszony.setText(itemBuffer.get(1));
            // Cleared first so a recycled row does not keep the previous arrival text when the
            // icon branch is taken.
            arrivalExpand.setText("");
            final ImageView carInStop = (ImageView) convertView.findViewById(R.id.bus_in_stop_expand);
            // Hidden by default so a recycled row does not keep a visible icon from an earlier
            // record.
            carInStop.setVisibility(View.INVISIBLE);
            final int mode = CoordinateParser.inStopState(itemBuffer.get(8));
            // State 1 shows the icon and leaves the arrival text empty; any other value shows the
            // formatted time instead.
            if (mode == 1) {
                carInStop.setVisibility(View.VISIBLE);
            } else {
                arrivalExpand.setText(arrivalText);
            }
            // The listener is keyed by group position, so every child of a group moves the camera
            // to that group's marker.
            convertView.setOnClickListener(new LeftChildClickListener(this, groupPosition));
        }
        // A record of eight fields or fewer skips the block above, so the row keeps the texts and
        // listener its recycled view already had.
        return convertView;
    }

    @Override
    public final int getChildrenCount(final int groupPosition) {
        // Counts the same stops list that getChild indexes, so children run from 0 to
        // stops.size()-1.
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
        // False: both id methods return 0, so the list cannot track rows by id across data
        // changes.
        return false;
    }

    @Override
    public final boolean isChildSelectable(final int groupPosition, final int childPosition) {

        // Children are not selectable; taps are handled by the click listener set on each child
        // view instead.
        return false;
    }

    @Override
    public final Object getChild(final int groupPosition, final int childPosition) {
        return groups.get(groupPosition).stops.get(childPosition);
    }

    @Override
    public final long getChildId(final int groupPosition, final int childPosition) {
        // Every child and group id is 0; this matches hasStableIds returning false.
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
