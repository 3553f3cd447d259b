/*
 * Maps a tap on the main menu list to a screen by row position alone. Positions 0 to 5 each start
 * one activity or the feedback mail intent, and any other position does nothing. Reordering or
 * inserting menu rows therefore requires renumbering these cases to match.
 */
package handler;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalterix.Bus_places_map_v2;
import com.jalterix.Config;
import com.jalterix.FavoritesActivity;
import com.jalterix.PlacesStaticActivity;
import com.jalterix.VonalakActivity;
import com.jalterix.mvk.R;

final class MainMenuListener implements AdapterView.OnItemClickListener {

    final ItemClickHandler host;
    final Context context;

    MainMenuListener(ItemClickHandler parent, Context c) {
        host = parent;
        context = c;
    }

    @Override
    public final void onItemClick(AdapterView<?> l, View v, int position, long id) {
        Intent intent;
        // Only the position is used; the clicked view and the row id are ignored.
        switch (position) {
            case 0:
                //Vonalak
                intent = new Intent(context, VonalakActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The lines screen is opened with the extra "type" set to 2.
                intent.putExtra("type", 2);
                context.startActivity(intent);
                break;
            case 1:
                //Térkép
                Intent i = new Intent(context, Bus_places_map_v2.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                break;
            case 2:
                //Állomások
                intent = new Intent(context, PlacesStaticActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);;
                context.startActivity(intent);
                break;
            case 3:
                //Kedvencek
                intent = new Intent(context, FavoritesActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 4:
                //Visszajelzés
                intent = MailIntentFactory.createMailIntent("support@app.example", context.getString(R.string.appthis), "...", context);
                context.startActivity(intent);
                break;
            case 5:
                //Beállítás
                intent = new Intent(context, Config.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
        }
    }
}
