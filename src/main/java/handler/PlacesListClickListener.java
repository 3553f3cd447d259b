/*
 * Opens the Bus_map_places_Static screen for a tapped stop row. It passes the stop id and name
 * from the RouteStop stored as the tag of the row's vonal_places text view.
 */
package handler;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalterix.Bus_map_places_Static;
import com.jalterix.mvk.R;
import messages.RouteStop;

final class PlacesListClickListener implements AdapterView.OnItemClickListener {

    final ItemClickHandler host;
    final Context context;

    PlacesListClickListener(ItemClickHandler parent, Context c) {
        host = parent;
        context = c;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View vional, int position, long l) {
        TextView jtext = (TextView) vional.findViewById(R.id.vonal_places);

        // The new-task flag lets startActivity work from a non-Activity context.
        Intent intent = new Intent(context, Bus_map_places_Static.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A tag that is not a RouteStop throws ClassCastException here.
        intent.putExtra("id_foldhely", ((RouteStop)jtext.getTag()).stopId);
        intent.putExtra("foldhely",((RouteStop)jtext.getTag()).stopName);
        context.startActivity(intent);
    }
}
