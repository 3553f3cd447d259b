/*
 * Row click handler for a trip's stop list. It takes the StopDetails tag from the row's name view
 * and starts SmartActivity with the stop's code and name as extras.
 */
package handler;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalterix.SmartActivity;
import com.jalterix.mvk.R;
import messages.StopDetails;

/**
 * Opens the departures of a tapped stop of a trip; the row's megallok_nev TextView must be
 * tagged with a StopDetails.
 */
final class StopListClickListener implements AdapterView.OnItemClickListener {

    final ItemClickHandler host;
    final Context context;

    StopListClickListener(ItemClickHandler parent, Context c) {
        host = parent;
        context = c;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View vional, int position, long l) {
        TextView jtext = (TextView) vional.findViewById(R.id.megallok_nev);
        // A row without a tag fails with NullPointerException when stop.code is read, and a tag of
        // another type fails here with ClassCastException.
        StopDetails stop = (StopDetails) jtext.getTag();

        Intent intent = new Intent(context, SmartActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // id_kocsiallas carries the stand code; the trip test expects 103 after tapping the trip's
        // second stop.
        intent.putExtra("id_kocsiallas", stop.code);
        intent.putExtra("megallo", stop.name);
        context.startActivity(intent);
    }
}
