/*
 * Robolectric tests for the stop map screens and the location prompt in front of them. Each test
 * sets the shadow GPS provider with gps(), then opens the live map through openMap(), which
 * installs the timetable first, and keeps its controller in running so stop() can end it. Marker,
 * drawer and search results are compared with rows read straight from DatabaseHelper. Background
 * work is awaited with waitFor, which idles the main looper between polls. The nearby-map test
 * builds its screen from parallel list extras instead of the database.
 */
package com.jalterix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.jalterix.mvk.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.data.DatabaseHelper;
import testutil.Fixture;

@RunWith(RobolectricTestRunner.class)
public class PlacesMapTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Controller of the map screen opened by the current test, or null when the test has already
	 * destroyed the screen itself.
	 */
	ActivityController<?> running;

	@After
	public void stop() {
		// Tests that build only PlacesActivity or Bus_places_map through Robolectric directly
		// leave this null and are not torn down here.
		if (running == null) return;
		running.pause().stop().destroy();
		// The refresh loop reads online_thread_live only after its pass and sleep, holding the
		// shared "mutex"; wait them out, or the next map's loop waits for it.
		synchronized (((Bus_places_map_v2) running.get()).mutex) {}
	}

	/**
	 * Sets the shadow GPS provider on or off; when off, its last known fix is cleared as well, so
	 * the screen sees no location at all.
	 */
	void gps(boolean on, double lat, double lng) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, on ? loc : null);
	}

	Bus_places_map_v2 openMap() throws Exception {
		// The timetable is installed before the activity is built; the test without it shows the
		// map then opens with no markers and a warning.
		Fixture.installTimetable(app);
		Fixture.live(true);
		// Storing the controller in running inside the expression lets stop() destroy the screen
		// even when a later assertion fails.
		Bus_places_map_v2 a = (Bus_places_map_v2) (running = Robolectric.buildActivity(Bus_places_map_v2.class).setup()).get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	/**
	 * Polls up to 200 times with 100 ms sleeps, about 20 seconds, idling the main looper after
	 * each sleep so results posted from background threads reach the views; the final assert turns
	 * a timeout into a failure.
	 */
	static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.call());
	}

	@Test
	public void mapShowsStandsAndDrawerGroupsWithDepartures() throws Exception {
		gps(true, 48.1, 20.78);
		final Bus_places_map_v2 a = openMap();
		ArrayList<ArrayList<String>> places = new DatabaseHelper(app).loadPlaces();
		assertTrue(places.size() > 1);
		// The map gets one marker per place row, in the same order.
		assertEquals(places.size(), a.map.markers.size());
		Marker first = a.map.markers.get(0);
		// Column 1 of a place row is the marker title and column 3 its latitude.
		assertEquals(places.get(0).get(1), first.getTitle());
		assertEquals(Double.parseDouble(places.get(0).get(3)), first.getPosition().latitude, 1e-9);
		assertFalse(a.distance.get(0).isEmpty());
		// The two drawer adapters are filled later by background work, so the test waits for both.
		waitFor(() -> a.expand_adapter != null && a.dmAdapter != null);
		assertEquals(places.size(), a.expand_adapter.getGroupCount());
		int children = 0;
		for (int g = 0; g < a.expand_adapter.getGroupCount(); g++) children += a.expand_adapter.getChildrenCount(g);
		assertTrue(children > 0);
		assertTrue(a.dmAdapter.getGroupCount() > 0);

		// One departure group with a single seven-field row.
		ArrayList<ArrayList<ArrayList<String>>> shortRow = new ArrayList<ArrayList<ArrayList<String>>>();
		shortRow.add(new ArrayList<ArrayList<String>>(Arrays.asList(list("21", "Búza tér - Egyetemváros", "2026-01-05 10:08:00", "1", "O", "6", "20"))));
		// With that short row the right drawer must end up with zero groups.
		a.setDrawerListRight(list("Búza tér"), list("1"), new ArrayList<Marker>(a.megallo_markers.subList(0, 1)), shortRow, a.distance);
		assertEquals(0, a.dmAdapter.getGroupCount());

		// Pausing and resuming must leave exactly one refresh loop for this screen class, as
		// counted by Fixture.loops.
		running.pause().resume();
		waitFor(() -> Fixture.loops(Bus_places_map_v2.class) == 1);
		running.pause().stop().destroy();
		running = null;
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// After destroy, no location listener may stay registered with the LocationManager.
		assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().isEmpty());
		// Needed here as well because running is null now, so stop() returns before its own wait
		// on the mutex.
		synchronized (a.mutex) {}
	}

	@Test
	public void mapWithoutTimetableWarnsAndStaysEmpty() {
		gps(true, 48.1, 20.78);
		Bus_places_map_v2 a = (Bus_places_map_v2) (running = Robolectric.buildActivity(Bus_places_map_v2.class).setup()).get();
		// Without an installed timetable no markers are placed and the alert carries the
		// database_empty string.
		assertEquals(0, a.map.markers.size());
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.database_empty), shadowOf(shown).getMessage().toString());
	}

	@Test
	public void searchFindsStop() throws Exception {
		gps(false, 0, 0);
		final Bus_places_map_v2 a = openMap();
		a.findViewById(R.id.searchv).performClick();
		// The search button reveals the search layout.
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_layout).getVisibility());
		Marker target = a.map.markers.get(a.map.markers.size() - 1);
		final AutoCompleteTextView box = (AutoCompleteTextView) a.findViewById(R.id.search_places);
		// The unfiltered count lets the wait below notice when the asynchronous filter has
		// narrowed the list.
		final int all = box.getAdapter().getCount();
		((android.widget.Filterable) box.getAdapter()).getFilter().filter(target.getTitle());
		waitFor(() -> box.getAdapter().getCount() < all);
		// The click listener reads the chosen item through its parent's adapter, so a new ListView
		// holding the filtered adapter serves as that parent.
		ListView list = new ListView(a);
		list.setAdapter(box.getAdapter());
		box.getOnItemClickListener().onItemClick(list, null, 0, 0);
		// Picking the suggestion opens that marker's info window and moves the camera onto it.
		assertEquals(target.getTitle(), a.map.infoWindowMarker.getTitle());
		assertEquals(a.map.infoWindowMarker.getPosition().latitude, a.map.getCameraPosition().target.latitude, 1e-9);
	}

	@Test
	public void infoWindowOpensStandDepartures() throws Exception {
		gps(false, 0, 0);
		Bus_places_map_v2 a = openMap();
		ArrayList<ArrayList<String>> places = new DatabaseHelper(app).loadPlaces();
		// Clicking the info window of the second marker must start SmartActivity with place column
		// 5 as id_kocsiallas and column 1 as megallo.
		a.map.onInfoWindowClickListener.onInfoWindowClick(a.map.markers.get(1));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SmartActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(places.get(1).get(5), next.getStringExtra("id_kocsiallas"));
		assertEquals(places.get(1).get(1), next.getStringExtra("megallo"));
	}

	@Test
	public void placesOpensMapWithGpsOn() {
		gps(true, 48.1, 20.78);
		// With GPS on, PlacesActivity goes straight to the map and shows no dialog.
		PlacesActivity a = Robolectric.buildActivity(PlacesActivity.class).setup().get();
		assertEquals(Bus_places_map_v2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void placesAsksWithGpsOff() {
		gps(false, 0, 0);
		PlacesActivity no = Robolectric.buildActivity(PlacesActivity.class).setup().get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.gps_not_found), shadowOf(ask).getTitle().toString());
		// The negative button opens the map with the gps extra false and finishes the prompt.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent map = shadowOf(no).getNextStartedActivity();
		assertEquals(Bus_places_map_v2.class.getName(), map.getComponent().getClassName());
		// The default true makes this fail if the extra is missing.
		assertFalse(map.getBooleanExtra("gps", true));
		assertTrue(no.isFinishing());

		PlacesActivity yes = Robolectric.buildActivity(PlacesActivity.class).setup().get();
		// The positive button opens the location settings and then the map; the two intents are
		// read in the order they were started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(yes).getNextStartedActivity().getAction());
		assertEquals(Bus_places_map_v2.class.getName(), shadowOf(yes).getNextStartedActivity().getComponent().getClassName());
		assertTrue(yes.isFinishing());
	}

	@Test
	public void nearbyMapShowsStopsListAndSearch() throws Exception {
		// Six parallel lists with one entry per stand, so index i of every list describes stand i.
		Intent in = new Intent(app, Bus_places_map.class)
				.putStringArrayListExtra("kocsiallas_szam", list("1", "2", "1"))
				.putStringArrayListExtra("id_kocsiallas", list("11", "12", "21"))
				.putStringArrayListExtra("distance", list("120", "480", "1450"))
				.putStringArrayListExtra("mgallo", list("Fő tér", "Fő tér", "Vasútállomás"))
				.putStringArrayListExtra("gps_x", list("20.78", "20.79", "20.80"))
				.putStringArrayListExtra("gps_y", list("48.10", "48.11", "48.12"));
		Bus_places_map a = Robolectric.buildActivity(Bus_places_map.class, in).setup().get();
		GoogleMap map = a.map;
		assertEquals(3, map.markers.size());
		assertEquals("Vasútállomás", map.markers.get(2).getTitle());
		assertEquals(48.12, map.markers.get(2).getPosition().latitude, 1e-9);

		ListView drawer = (ListView) a.findViewById(R.id.left_drawer);
		// Three stands give four drawer rows, so row positions run one ahead of stand indexes: row
		// 3 shows stand 2 and clicking position 2 opens marker 1.
		assertEquals(4, drawer.getAdapter().getCount());
		View row = drawer.getAdapter().getView(3, null, drawer);
		assertEquals("1. Vasútállomás", ((android.widget.TextView) row.findViewById(R.id.megallo)).getText().toString());
		// A distance of 1450 is shown as 1.5 Km.
		assertEquals("1.5 Km", ((android.widget.TextView) row.findViewById(R.id.distance)).getText().toString());
		drawer.performItemClick(row, 2, 2);
		assertSame(map.markers.get(1), map.infoWindowMarker);

		final AutoCompleteTextView box = (AutoCompleteTextView) a.findViewById(R.id.search_places);
		((android.widget.Filterable) box.getAdapter()).getFilter().filter("Vas");
		waitFor(() -> box.getAdapter().getCount() == 1);
		ListView list = new ListView(a);
		list.setAdapter(box.getAdapter());
		box.getOnItemClickListener().onItemClick(list, null, 0, 0);
		assertSame(map.markers.get(2), map.infoWindowMarker);
		assertEquals(48.12, map.getCameraPosition().target.latitude, 1e-9);

		// Stand index 2 has id 21 in the id_kocsiallas extra.
		map.onInfoWindowClickListener.onInfoWindowClick(map.markers.get(2));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SmartActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("21", next.getStringExtra("id_kocsiallas"));
	}

	/**
	 * Returns a mutable ArrayList, which the extras and setDrawerListRight take, unlike the
	 * fixed-size list from Arrays.asList.
	 */
	static ArrayList<String> list(String... s) {
		return new ArrayList<String>(Arrays.asList(s));
	}
}
