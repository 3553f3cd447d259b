/*
 * Robolectric tests for the station list, the place map with its two drawers, the departures
 * screen and the journey map. Each test starts from the installed timetable, opens screens through
 * open(), which records every controller in running for stop() to destroy, and reads started
 * intents from the application shadow. Data loads on background threads, so waitFor polls with
 * looper idles. Expected values come from DatabaseHelper queries or, for vehicles, the same HTTP
 * client the screen uses.
 */
package com.jalterix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import app.data.DatabaseHelper;
import app.drawer.DrawerLeftExpandAdapter;
import app.drawer.DrawerRightExpandAdapter;

import com.google.android.gms.maps.model.Marker;
import com.jalterix.mvk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import messages.StopGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import testutil.Fixture;

@RunWith(RobolectricTestRunner.class)
public class StationsTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every controller opened by open(), in order, so running.get(0) is a test's first screen and
	 * running.get(1) its second.
	 */
	final ArrayList<ActivityController<?>> running = new ArrayList<ActivityController<?>>();

	@Before
	public void timetable() throws Exception {
		Fixture.installTimetable(app);
		Fixture.live(true);
	}

	@After
	public void stop() {
		// Tests that end a screen themselves remove it from running first, so nothing is destroyed
		// twice.
		for (ActivityController<?> c : running) c.pause().stop().destroy();
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		// Aims the intent at the screen class and runs the activity through to resumed before
		// recording it.
		ActivityController<T> c = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup();
		running.add(c);
		return c.get();
	}

	/**
	 * Takes the next intent started anywhere in the app and asserts it targets the given class.
	 */
	Intent started(Class<?> screen) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Polls up to 150 times with 100 ms sleeps, about 15 seconds, idling the looper between polls.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 150 && !done.call(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.call());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Builds the real row view and clicks with it, so listeners that read the clicked view get
	 * one.
	 */
	static void tap(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	SmartActivity departures(String key, String value) throws Exception {
		// The stop name is passed with a trailing space; the header check in the stand test
		// expects Búza tér without it.
		final SmartActivity a = open(SmartActivity.class, new Intent().putExtra(key, value).putExtra("megallo", "Búza tér "));
		// The header exists only once the departures have been loaded.
		waitFor(() -> a.findViewById(R.id.smart_header) != null);
		return a;
	}

	@Test
	public void stationsListFilterAndTap() throws Exception {
		final PlacesStaticActivity a = open(PlacesStaticActivity.class, new Intent());
		waitFor(() -> a.listview.getAdapter() != null);
		// The station list has seven entries, the first titled Avas.
		assertEquals(7, a.listview.getAdapter().getCount());
		assertEquals("Avas", text(a.listview.getAdapter().getView(0, null, a.listview), R.id.places_megallo));

		((EditText) a.findViewById(R.id.places_search)).setText("PÁLYAUDVAR");
		waitFor(() -> a.listview.getAdapter().getCount() == 1);
		assertEquals("Tiszai pályaudvar", text(a.listview.getAdapter().getView(0, null, a.listview), R.id.places_megallo));

		tap(a.listview, 0);
		Intent map = started(Bus_map_places_Static.class);
		assertEquals("1", map.getStringExtra("id_foldhely"));
		assertEquals("Tiszai pályaudvar", map.getStringExtra("foldhely"));
	}

	@Test
	public void placeMapMarkersDrawersAndStandTap() throws Exception {
		final Bus_map_places_Static a = open(Bus_map_places_Static.class,
				new Intent().putExtra("id_foldhely", "2").putExtra("foldhely", "Búza tér"));
		waitFor(() -> a.expand_adapter != null && a.dmAdapter != null);
		// The place has three stands, each marked with the place name, and the camera target is
		// the mean of their latitudes.
		assertEquals(3, a.map.markers.size());
		double lat = 0;
		for (Marker m : a.map.markers) {
			assertEquals("Búza tér", m.getTitle());
			lat += m.getPosition().latitude / 3;
		}
		assertEquals(lat, a.map.getCameraPosition().target.latitude, 1e-9);

		DrawerLeftExpandAdapter left = a.expand_adapter;
		assertTrue(left.getGroupCount() > 0);
		int shown = 0;
		for (int g = 0; g < left.getGroupCount(); g++) {
			assertEquals("Búza tér", ((StopGroup) left.getGroup(g)).title);
			// Each left group lists between one and three children.
			assertTrue(left.getChildrenCount(g) > 0 && left.getChildrenCount(g) <= 3);
			shown += left.getChildrenCount(g);
		}
		DrawerRightExpandAdapter right = a.dmAdapter;
		// Upper bounds in minutes of the right drawer's time bands: position p holds departures
		// above upTo[p-1] up to upTo[p], so a departure in 25 minutes belongs to position 2;
		// groups come in rising position order.
		int[] upTo = {10, 20, 30, 60, Integer.MAX_VALUE};
		int all = 0, last = -1;
		for (int g = 0; g < right.getGroupCount(); g++) {
			StopGroup group = (StopGroup) right.getGroup(g);
			assertTrue(group.position > last);
			last = group.position;
			for (ArrayList<String> row : group.stops) {
				// Column 7 of a departure row holds its minutes.
				int minutes = Integer.parseInt(row.get(7));
				assertTrue(minutes <= upTo[last] && (last == 0 || minutes > upTo[last - 1]));
			}
			all += right.getChildrenCount(g);
		}
		// The right drawer must list at least as many rows as the left.
		assertTrue(all >= shown);

		ExpandableListView parent = (ExpandableListView) a.findViewById(R.id.left_drawer);
		// Tapping a left child centres the camera on that group's stand at zoom 17.
		left.getChildView(0, 0, false, null, parent).performClick();
		Marker stand = ((StopGroup) left.getGroup(0)).marker;
		assertEquals(stand.getPosition().latitude, a.map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(17, a.map.getCameraPosition().zoom, 0);

		// Tapping the first right child opens the info window of the soonest departure's marker,
		// titled with the place name.
		right.getChildView(0, 0, false, null, parent).performClick();
		Marker soonest = ((StopGroup) right.getGroup(0)).markers.get(0);
		assertSame(soonest, a.map.infoWindowMarker);
		assertEquals("Búza tér", text(a.map.infoWindow, R.id.title));

		a.map.onInfoWindowClickListener.onInfoWindowClick(soonest);
		Intent smart = started(SmartActivity.class);
		// The id sent is the id_kocsiallas at the same index as the marker in megallo_markers.
		assertEquals(a.id_kocsiallas.get(a.megallo_markers.indexOf(soonest)), smart.getStringExtra("id_kocsiallas"));
		assertEquals("Búza tér", smart.getStringExtra("megallo"));

		// Back on the screen the drawers refresh again, and one refresh loop runs, also when
		// the screen is made anew within the refresh period.
		a.dmAdapter = null;
		// Pausing and resuming must build a new dmAdapter, cleared just above so the wait cannot
		// pass on the old one.
		running.get(0).pause().resume();
		waitFor(() -> a.dmAdapter != null && Fixture.loops(Bus_map_places_Static.class) == 1);
		// Removing the controller before destroying it keeps stop() from destroying it again.
		running.remove(0).pause().stop().destroy();
		// The same intent reopens the screen at once, within the refresh period.
		final Bus_map_places_Static again = open(Bus_map_places_Static.class, a.getIntent());
		waitFor(() -> again.dmAdapter != null && Fixture.loops(Bus_map_places_Static.class) == 1);
	}

	@Test
	public void rightDrawerShowsTheVehicleAtTheStand() throws Exception {
		final Bus_map_places_Static a = open(Bus_map_places_Static.class,
				new Intent().putExtra("id_foldhely", "7").putExtra("foldhely", "Avas"));
		waitFor(() -> a.dmAdapter != null);
		ArrayList<ArrayList<ArrayList<String>>> departures = new ArrayList<ArrayList<ArrayList<String>>>();
		// One departure row of ten fields for the single stand passed below, with one matching
		// entry set in ad_id_kocsiallas.
		departures.add(new ArrayList<ArrayList<String>>(Arrays.asList(new ArrayList<String>(Arrays.asList(
				"34", "Búza tér - Avas - Búza tér", "2026-01-05 10:08:00", "61008", "O", "6", "20", "0", "1", "Avas")))));
		a.ad_id_kocsiallas = new ArrayList<String>(Arrays.asList("114"));
		a.setDrawerListRight(new ArrayList<String>(Arrays.asList("Avas")), new ArrayList<String>(Arrays.asList("1")),
				a.megallo_markers, departures);
		View row = a.dmAdapter.getChildView(0, 0, false, null, (ExpandableListView) a.findViewById(R.id.right_drawer));
		// For this row the child shows the bus_in_stop_expand view and an empty arrival text.
		assertEquals(View.VISIBLE, row.findViewById(R.id.bus_in_stop_expand).getVisibility());
		assertEquals("", text(row, R.id.arrival_expand));
	}

	@Test
	public void departuresByStandTheStarAndTheJourneyMap() throws Exception {
		SmartActivity a = departures("id_kocsiallas", "103");
		assertEquals("Búza tér", text(a.getWindow().getDecorView(), R.id.smart_header));
		ArrayList<ArrayList<String>> rows = new DatabaseHelper(app).getStopsById("103");
		ListView lv = (ListView) a.findViewById(android.R.id.list);
		assertEquals(rows.size(), lv.getAdapter().getCount());
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals(rows.get(0).get(0), text(first, R.id.places_menu_list_left));
		assertEquals(rows.get(0).get(1), text(first, R.id.places_megallo));

		View star = a.findViewById(R.id.add_to_fav);
		// Two clicks on the star still leave exactly one favourite stand and textView6 invisible.
		star.performClick();
		star.performClick();
		assertEquals(1, new DatabaseHelper(app).readSmartFavorites().size());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.textView6).getVisibility());

		tap(lv, 0);
		Intent trip = started(Bus_map_form_smart.class);
		// Columns 3 and 5 of the tapped row are sent as id_jarat and id_nyomvonal.
		assertEquals(rows.get(0).get(3), trip.getStringExtra("id_jarat"));
		assertEquals(rows.get(0).get(5), trip.getStringExtra("id_nyomvonal"));

		final Bus_map_form_smart m = open(Bus_map_form_smart.class, trip);
		// The line and route texts are shown with a leading space.
		assertEquals(" " + text(first, R.id.places_menu_list_left), text(m.getWindow().getDecorView(), R.id.map_vonal));
		assertEquals(" " + text(first, R.id.places_megallo), text(m.getWindow().getDecorView(), R.id.map_viszony));
		// Waits for the drawer adapter and both polylines.
		waitFor(() -> m.mDrawerMapAdapter != null && m.map.polylines.size() == 2);
		DatabaseHelper db = new DatabaseHelper(app);
		int stops = db.getRouteLine(rows.get(0).get(5)).size();
		assertTrue(stops > 1);
		assertEquals(stops, m.megallo_markers.size());
		// The first polyline has one point per stop of the route.
		assertEquals(stops, m.map.polylines.get(0).points.size());
		// The drawer has one row more than there are stops, so position 1 opens the first stop's
		// marker.
		assertEquals(stops + 1, m.mDrawerList.getAdapter().getCount());
		m.mDrawerList.performItemClick(null, 1, 1);
		assertSame(m.megallo_markers.get(0), m.map.infoWindowMarker);
		// Vehicle rows are fetched with the same binf request the screen makes, and the screen
		// adds one bus marker per row to the stop markers.
		final int vehicles = db.network.httpClient.fetchRows("binf", rows.get(0).get(5)).size();
		waitFor(() -> m.bMarks.size() == vehicles);
		assertEquals(stops + vehicles, m.map.markers.size());
		// running.get(1) is the journey map, opened second; pausing and resuming must leave one
		// refresh loop.
		running.get(1).pause().resume();
		waitFor(() -> Fixture.loops(Bus_map_form_smart.class) == 1);
	}

	@Test
	public void departuresComeBackAfterAnOfflineRound() throws Exception {
		final SmartActivity a = departures("id_kocsiallas", "103");
		// The pause and resume come before going offline, so the refresh round that follows runs
		// without a network.
		running.get(0).pause().resume();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Offline, the screen shows NINCS ADAT! and an alert.
		waitFor(() -> "NINCS ADAT!".equals(text(a.getWindow().getDecorView(), R.id.problem_message)));
		assertEquals("Nincs internetkapcsolat!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Back online, the list is visible again and the problem text is empty.
		waitFor(() -> a.findViewById(android.R.id.list).getVisibility() == View.VISIBLE
				&& "".equals(text(a.getWindow().getDecorView(), R.id.problem_message)));
		waitFor(() -> Fixture.loops(SmartActivity.class) == 1);
	}

	@Test
	public void departuresByQrTakeTheStopNameFromTheServer() throws Exception {
		// Opened by QR id with no megallo extra, the header is the stop name sent by the server.
		SmartActivity a = open(SmartActivity.class, new Intent().putExtra("id_qr", "MVK-105"));
		waitFor(() -> a.findViewById(R.id.smart_header) != null);
		assertEquals("Villanyrendőr", text(a.getWindow().getDecorView(), R.id.smart_header));
		assertEquals(new DatabaseHelper(app).getStopsByQr("MVK-105").size(),
				((ListView) a.findViewById(android.R.id.list)).getAdapter().getCount());
	}

	@Test
	public void unknownStandShowsNoDataAndOfflineTheDialog() throws Exception {
		// An unknown stand id shows NINCS ADAT!, no list, and while online no dialog.
		SmartActivity a = departures("id_kocsiallas", "999");
		assertEquals("NINCS ADAT!", text(a.getWindow().getDecorView(), R.id.problem_message));
		assertNull(a.findViewById(android.R.id.list));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With the network gone, even a known stand shows NINCS ADAT! and the offline alert.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		a = departures("id_kocsiallas", "103");
		// Idling lets the posted dialog show before it is read.
		ShadowLooper.idleMainLooper();
		assertEquals("NINCS ADAT!", text(a.getWindow().getDecorView(), R.id.problem_message));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Nincs internetkapcsolat!", shadowOf(dialog).getMessage());
	}
}
