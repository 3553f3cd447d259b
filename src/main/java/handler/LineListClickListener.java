/*
 * Row click handler for the lines list. It reads the line data stored as the tag of a TextView
 * inside the tapped row, then starts JaratActivity with the line name, its direction text and a
 * fixed orientation code.
 */
package handler;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jalterix.JaratActivity;
import com.jalterix.mvk.R;
import messages.ArrivalInfo;

/**
 * Opens the timetable of a tapped line, outbound ("O"); the row's vonal_menu_list_text_medium
 * TextView must be tagged with an ArrivalInfo.
 */
final class LineListClickListener implements AdapterView.OnItemClickListener {

    final ItemClickHandler host;
    final Context context;

    LineListClickListener(ItemClickHandler parent, Context c) {
        host = parent;
        context = c;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View vional, int position, long l) {
        TextView jtext = (TextView) vional.findViewById(R.id.vonal_menu_list_text_medium);
        // A row whose TextView has no tag fails with NullPointerException when the extras are
        // filled, and a tag of another type fails here with ClassCastException.
        ArrivalInfo ai = (ArrivalInfo) jtext.getTag();

        Intent intent = new Intent(context, JaratActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // These are the same three extra keys the tests use when they open JaratActivity directly,
        // so they must keep these names.
        intent.putExtra("vonal_nev", ai.line);
        intent.putExtra("vonal_leiras", ai.direction);
        intent.putExtra("irany", "O");
        context.startActivity(intent);
    }
}
