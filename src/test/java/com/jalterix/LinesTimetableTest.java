package com.jalterix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import app.data.DatabaseHelper;
import app.drawer.StopListAdapter;

import com.google.android.gms.maps.model.Marker;
import com.jalterix.mvk.R;

import handler.ItemClickHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testutil.Fixture;

@RunWith(RobolectricTestRunner.class)
public class LinesTimetableTest {
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Controllers are added in opening order, so a test can reach a screen by index, such as 0 for
	 * the first timetable.
	 */
	final ArrayList<ActivityController<?>> running = new ArrayList<ActivityController<?>>();

	@After
	public void stop() {
		// Each controller is paused, stopped and destroyed, so no screen outlives its test.
		for (ActivityController<?> c : running) c.pause().stop().destroy();
	}

	@SuppressWarnings("unchecked")
	<T extends Activity> T open(Intent started) throws Exception {
		// The class comes from the intent's component name, so an intent caught from
		// getNextStartedActivity opens as the screen it targets; the cast to T fails at the caller
		// if T does not match.
		ActivityController<?> c = Robolectric.buildActivity((Class<T>) Class.forName(started.getComponent().getClassName()), started).setup();
		running.add(c);
		return (T) c.get();
	}

	Intent started() {
		// Takes the next intent started on the application and fails the test if there is none.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Runs up to 300 rounds of 50 ms sleep plus 50 ms of looper time, about 15 s, then asserts
		// once more so a timeout fails as an assertion.
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		assertTrue(done.call());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	ListView list(Activity a, int id) throws Exception {
		final ListView lv = (ListView) a.findViewById(id);
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	void tap(ListView lv, int position) {
		// Builds the row view from the adapter rather than taking a laid-out child, so the tap
		// works before layout.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	void touch(View v) {
		// A lone ACTION_DOWN at 0,0 is enough for views that react to touch rather than to clicks.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	JaratActivity timetable(String line, String orient) throws Exception {
		Fixture.installTimetable(app);
		// vonal_leiras is left empty, yet the route text in text_viszony is still asserted later,
		// so the screen does not take that text from this extra.
		final JaratActivity a = open(new Intent(app, JaratActivity.class).putExtra("vonal_nev", line)
				.putExtra("vonal_leiras", "").putExtra("irany", orient));
		waitFor(() -> a.findViewById(R.id.tab) != null && ((ViewGroup) a.findViewById(R.id.tab)).getChildCount() > 0);
		return a;
	}

	/**
	 * Finds a departure's minute box. It first finds the row whose hour view reads the two-digit
	 * hour, then, among views with the two-digit minute text, the one whose id is minute, and
	 * returns that view's parent. For 4:10 it looks for row 04 and text 10; no match fails with
	 * the time in the message.
	 */
	static View box(JaratActivity a, int hour, int minute) {
		ViewGroup tab = (ViewGroup) a.findViewById(R.id.tab);
		for (int r = 0; r < tab.getChildCount(); r++) {
			View row = tab.getChildAt(r);
			if (!((TextView) row.findViewById(R.id.hour)).getText().toString().equals(String.format("%02d", hour))) continue;
			ArrayList<View> found = new ArrayList<View>();
			row.findViewsWithText(found, String.format("%02d", minute), View.FIND_VIEWS_WITH_TEXT);
			for (View v : found) if (v.getId() == R.id.minute) return (View) v.getParent();
		}
		throw new AssertionError(hour + ":" + minute);
	}

	/** Stops of the line 1 journey that the server reports under way, opened from its minute box. */
	Megallok runningTrip() throws Exception {
		// Live data is off while the timetable loads and is turned on before the vehicle query.
		Fixture.live(false);
		JaratActivity a = timetable("1", "O");
		Fixture.live(true);
		ArrayList<ArrayList<String>> vehicles = new DatabaseHelper(app).network.httpClient.fetchRows("binf", "1");
		assertFalse("no line 1 journey under way on the server's clock", vehicles.isEmpty());
		// The last four digits of index 6 give the hour and minute: a value ending 0815 leaves
		// 815, which gives box 8:15.
		int id = Integer.parseInt(vehicles.get(0).get(6)) % 10000;
		box(a, id / 100, id % 100).performClick();
		final Megallok m = open(started());
		// mAdapter being set marks that the stop list has loaded.
		waitFor(() -> m.mAdapter != null);
		return m;
	}

	@Test
	public void linesListFiltersAndOpensTheTappedLine() throws Exception {
		Fixture.installTimetable(app);
		// The menu listener is called with null views at position 0, which starts the lines list.
		new ItemClickHandler().createMenuListener(app).onItemClick(null, null, 0, 0);
		VonalakActivity a = open(started());
		final ListView lv = list(a, R.id.vonal_list);
		assertEquals(3, lv.getAdapter().getCount());
		a.findViewById(R.id.searchv).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.search_layout).getVisibility());
		((EditText) a.findViewById(R.id.search_text)).setText("avas");
		waitFor(() -> lv.getAdapter().getCount() == 1);
		tap(lv, 0);
		Intent timetable = started();
		assertEquals(JaratActivity.class.getName(), timetable.getComponent().getClassName());
		assertEquals("34", timetable.getStringExtra("vonal_nev"));
		assertEquals("Avas körjárat", timetable.getStringExtra("vonal_leiras"));
		assertEquals("O", timetable.getStringExtra("irany"));
	}

	@Test
	public void emptyTimetableOffersTheDownload() throws Exception {
		// No fixture is installed, so the empty-database dialog appears, and its positive button
		// starts Config.
		open(new Intent(app, VonalakActivity.class).putExtra("type", 2));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.database_empty), shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Config.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void timetableByHourThenADateWithoutJourneys() throws Exception {
		Fixture.live(false);
		final JaratActivity a = timetable("1", "O");
		TableLayout tab = (TableLayout) a.findViewById(R.id.tab);
		// Line "1" outbound has 20 hour rows, the first being 04. That row's first box group has
		// five slots: the third reads 50, and the fourth is a filler with no minute view.
		assertEquals(20, tab.getChildCount());
		View first = tab.getChildAt(0);
		assertEquals("04", ((TextView) first.findViewById(R.id.hour)).getText().toString());
		// The 4:10 departure carries sign a, which is also the single entry in the nykod legend.
		assertEquals("a", ((TextView) box(a, 4, 10).findViewById(R.id.sign)).getText().toString());
		ViewGroup boxes = (ViewGroup) ((ViewGroup) first.findViewById(R.id.linear_jarat_right)).getChildAt(0);
		assertEquals(5, boxes.getChildCount());
		assertEquals("50", ((TextView) boxes.getChildAt(2).findViewById(R.id.minute)).getText().toString());
		assertNull(boxes.getChildAt(3).findViewById(R.id.minute));
		assertEquals("", text(a, R.id.warn));
		assertEquals("Tiszai pályaudvar - Felső-Majláth", text(a, R.id.text_viszony));
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.nykod)).getChildCount() == 1);
		assertEquals("a", ((TextView) ((ViewGroup) a.findViewById(R.id.nykod)).getChildAt(0)).getText().toString());

		touch(a.findViewById(R.id.text_date));
		ShadowLooper.idleMainLooper();
		// The picker is made anew with a turned screen, and sets the date on the new one.
		final JaratActivity turned = (JaratActivity) running.get(0).recreate().get();
		ShadowLooper.idleMainLooper();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar later = Calendar.getInstance();
		// Sixty days ahead the screen shows nincs járat with an empty table, and the date text
		// starts with the year and a dot.
		later.add(Calendar.DAY_OF_MONTH, 60);
		picker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "nincs járat".equals(text(turned, R.id.warn)));
		assertEquals(0, ((ViewGroup) turned.findViewById(R.id.tab)).getChildCount());
		assertTrue(text(turned, R.id.text_date).startsWith(later.get(Calendar.YEAR) + ". "));
	}

	@Test
	public void arrowSwapsTheDirection() throws Exception {
		Fixture.live(false);
		final JaratActivity a = timetable("21", "O");
		assertEquals("Búza tér - Egyetemváros", text(a, R.id.text_viszony));
		touch(a.findViewById(R.id.reorient));
		waitFor(() -> "Egyetemváros - Búza tér".equals(text(a, R.id.text_viszony)));
		// orient is static on JaratActivity, so it holds the direction last chosen by any
		// instance.
		assertEquals("V", JaratActivity.orient);
		waitFor(() -> ((ViewGroup) a.findViewById(R.id.tab)).getChildCount() > 0);
		box(a, 5, 15).performClick();
		// A minute box starts the trip screen with a string list extra jarat whose index 9 is the
		// direction.
		assertEquals("V", started().getStringArrayListExtra("jarat").get(9));
	}

	@Test
	public void favouriteIsAddedOnce() throws Exception {
		Fixture.live(false);
		JaratActivity a = timetable("21", "O");
		ImageView star = (ImageView) a.findViewById(R.id.addfav);
		// The star starts as fav_color. Two clicks leave it as fav_gray, with a single stored row
		// for line "21" outbound.
		assertEquals(R.drawable.fav_color, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		star.performClick();
		assertEquals(R.drawable.fav_gray, shadowOf(star.getDrawable()).getCreatedFromResId());
		ArrayList<ArrayList<String>> favs = new DatabaseHelper(app).readJratFavorites();
		assertEquals(1, favs.size());
		assertEquals("21", favs.get(0).get(0));
		assertEquals("Búza tér - Egyetemváros", favs.get(0).get(1));
		assertEquals("O", favs.get(0).get(2));
	}

	@Test
	public void tripStopsShowTimesAndTheReportedDelay() throws Exception {
		Megallok m = runningTrip();
		ListView lv = (ListView) m.findViewById(android.R.id.list);
		// The trip has five stops, each timed at the start plus 0, 3, 5, 14 or 22 minutes; from
		// 08:15 the third stop reads 08:20.
		assertEquals(5, lv.getAdapter().getCount());
		String start = text(m, R.id.start);
		int at = Integer.parseInt(start.substring(0, 2)) * 60 + Integer.parseInt(start.substring(3));
		int[] runs = {0, 3, 5, 14, 22};
		for (int i = 0; i < runs.length; i++) {
			int t = at + runs[i];
			assertEquals(String.format("%02d:%02d", t / 60, t % 60),
					((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.megallok_ido)).getText().toString());
		}
		// selectedPosition is static on StopListAdapter; it becomes non-negative once the delay is
		// shown and goes back to -1 when the trip screen pauses.
		waitFor(() -> StopListAdapter.selectedPosition >= 0);
		assertEquals("0 perc késés", ((TextView) lv.getAdapter().getView(StopListAdapter.selectedPosition, null, lv)
				.findViewById(R.id.megallok_keses)).getText().toString());
		running.get(1).pause();
		assertEquals(-1, StopListAdapter.selectedPosition);
		running.get(1).resume();
		// After the resume, Fixture.loops must count exactly one for Megallok.
		waitFor(() -> Fixture.loops(Megallok.class) == 1);
		// The second stop is stand 103.
		tap(lv, 1);
		Intent departures = started();
		assertEquals(SmartActivity.class.getName(), departures.getComponent().getClassName());
		assertEquals("103", departures.getStringExtra("id_kocsiallas"));
	}

	@Test
	public void tripMapShowsStopsLineVehicleAndOpensDepartures() throws Exception {
		runningTrip().findViewById(R.id.action_map).performClick();
		final Bus_map map = open(started());
		// Five stop markers plus one more marker, six in all.
		waitFor(() -> map.map.markers.size() == 5 + 1);
		ListView drawer = (ListView) map.findViewById(R.id.left_drawer);
		int marked = 0;
		// Drawer row 0 is skipped; among the stop rows exactly one shows either marker image.
		for (int i = 1; i < drawer.getAdapter().getCount(); i++) {
			View row = drawer.getAdapter().getView(i, null, drawer);
			if (row.findViewById(R.id.imageView2).getVisibility() == View.VISIBLE || row.findViewById(R.id.imageView3).getVisibility() == View.VISIBLE) marked++;
		}
		assertEquals(1, marked);
		Marker third = map.map.markers.get(2);
		assertEquals("Villanyrendőr", third.getTitle());
		assertEquals(48.1035, third.getPosition().latitude, 1e-9);
		// Two polylines appear, and the first passes through all five stops.
		waitFor(() -> map.map.polylines.size() == 2);
		assertEquals(5, map.map.polylines.get(0).points.size());
		// Clicking the third marker's info window, Villanyrendőr, opens the departures of stand
		// 105.
		map.map.onInfoWindowClickListener.onInfoWindowClick(third);
		assertEquals("105", started().getStringExtra("id_kocsiallas"));
		// running.get(2) is the map, opened after the timetable and the trip screen; after pause
		// and resume, one loop must remain.
		running.get(2).pause().resume();
		waitFor(() -> Fixture.loops(Bus_map.class) == 1);
	}

	@Test
	public void linesOfAPlaceFilterAndOpenTheLine() throws Exception {
		Fixture.installTimetable(app);
		Vonalak_in_megallo a = open(new Intent(app, Vonalak_in_megallo.class).putExtra("id", "3 ")
				.putExtra("name", "Villanyrendőr ").putExtra("id_fold", "3"));
		assertEquals("Villanyrendőr", text(a, R.id.megallo));
		final ListView lv = list(a, android.R.id.list);
		assertEquals(6, lv.getAdapter().getCount());
		((EditText) a.findViewById(R.id.vonal_search)).setText("avas");
		waitFor(() -> lv.getAdapter().getCount() == 1);
		tap(lv, 0);
		assertEquals("34", started().getStringExtra("vonal_nev"));
	}
}
