/*
 * Groups a map marker and its display texts with a list of stops and a list of further markers.
 * Both lists are final and created in every constructor, so they are never null. The position-only
 * constructor leaves the texts and marker null, and of the constructors only the four-argument one
 * sets snippet.
 */
package messages;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

public final class StopGroup {

    public String title, subtitle, snippet;
    public Marker marker;
    public int position;
    public final ArrayList<ArrayList<String>> stops;
    public final ArrayList<Marker> markers;

    public StopGroup(String tit, String sub, Marker mrk) {
        stops = new ArrayList<>();
        markers = new ArrayList<>();
        title = tit;
        subtitle = sub;
        marker = mrk;
    }

    public StopGroup(int pos) {
        stops = new ArrayList<>();
        markers = new ArrayList<>();
        position = pos;
    }

    public StopGroup(String tit, String sub, Marker mrk, String s) {
        stops = new ArrayList<>();
        markers = new ArrayList<>();
        title = tit;
        snippet = s;
        subtitle = sub;
        marker = mrk;
    }
}
