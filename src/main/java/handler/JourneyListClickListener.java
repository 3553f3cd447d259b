/*
 * Opens the Bus_map_form_smart screen for a tapped row. It reads the ArrivalInfo stored as the tag
 * of the row's places_menu_list_left text view and passes that object's trip id, route id, line
 * and relation as extras.
 */
package handler;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalterix.Bus_map_form_smart;
import com.jalterix.mvk.R;
import messages.ArrivalInfo;

final class JourneyListClickListener implements AdapterView.OnItemClickListener {


    final ItemClickHandler host;
    final Context context;

    JourneyListClickListener(ItemClickHandler parent, Context c) {
        host = parent;
        context = c;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View vional, int position, long l) {
        // The new-task flag lets startActivity work when the context is not an Activity.
        Intent intent = new Intent(context, Bus_map_form_smart.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        TextView jtext = (TextView) vional.findViewById(R.id.places_menu_list_left);
        // The tag must be an ArrivalInfo set when the row was bound; a null tag throws
        // NullPointerException on the next line.
        ArrivalInfo ai = ((ArrivalInfo)jtext.getTag());
        intent.putExtra("id_jarat", ai.tripId);
        intent.putExtra("id_nyomvonal", ai.routeId);
        intent.putExtra("vonal", ai.line);
        intent.putExtra("viszony", ai.relation);
        context.startActivity(intent);
    }
}
