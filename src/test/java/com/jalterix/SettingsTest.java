/*
 * Robolectric tests for the settings screen: the two stored switches, timetable download, deleting
 * favourites, rebuilding route tables and the visit page. Data is checked through DatabaseHelper2
 * on track.db and cnf.db, and loaded route tables through the helper TempTableLoader currently
 * holds. Downloads run off the main thread, so await() polls while idling the looper, and
 * download() ties the click to the end of loading. The offline and failure cases steer HTTP
 * through local sockets set as the system proxy.
 */
package com.jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import app.data.AppConfig;
import app.data.DatabaseHelper2;
import app.data.TempTableLoader;

import com.jalterix.mvk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;

import testutil.Fixture;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void liveOn() {
		// Runs after every test, so each test starts with Fixture's live setting on whatever it
		// changed.
		Fixture.live(true);
	}

	private Config start() {
		return Robolectric.buildActivity(Config.class).setup().get();
	}

	private DatabaseHelper2 track() {
		return new DatabaseHelper2(app, "track.db");
	}

	/**
	 * Returns the single COUNT(*) cell as a string, so comparisons are made against "0", not 0.
	 */
	private String count(String table) {
		return track().queryRows("SELECT COUNT(*) FROM " + table).get(0).get(0);
	}

	/**
	 * Counts tmp_jaratok in the database of TempTableLoader's current helper; tests compare it
	 * with jaratok in track.db.
	 */
	private static String tmpJourneys() {
		return String.valueOf(DatabaseUtils.queryNumEntries(TempTableLoader.getHelper().getReadableDatabase(), "tmp_jaratok"));
	}

	/**
	 * Polls up to 300 times, about 30 seconds, idling the looper before each sleep and once more
	 * at the end so work posted by the last pass runs before the assertion.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Waits until notification id 0 carries the given text; String.valueOf turns a missing text
	 * into "null", so the comparison simply fails until it is there.
	 */
	private void awaitNotice(String text) throws InterruptedException {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> {
			Notification n = shadowOf(nm).getNotification(0);
			return n != null && text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		});
	}

	/**
	 * Adds one favourite stand and one favourite line, used to check they survive a download and
	 * are removed by delete.
	 */
	private void addFavourites() {
		ContentValues smart = new ContentValues();
		smart.put("id_kocsiallas", "103");
		smart.put("megallo", "Búza tér");
		track().insertRow(smart, "favorite_smart");
		ContentValues line = new ContentValues();
		line.put("vonal_nev", "21");
		line.put("viszony", "Búza tér - Egyetemváros");
		line.put("orient", "O");
		line.put("id_varos", "34");
		track().insertRow(line, "favorite_jrat");
	}

	/**
	 * The helper is recorded first so the wait can see loading replace it with a new object; the
	 * progress dialog must appear at once, and the wait ends once no download runs and the new
	 * helper reports loaded.
	 */
	private void download(Config c) throws InterruptedException {
		DatabaseHelper2 before = TempTableLoader.getHelper();
		c.findViewById(R.id.download_layout).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		await(() -> !Config.isDownload() && TempTableLoader.getHelper() != before && TempTableLoader.isLoaded());
	}

	@Test
	public void switchesAreStoredAndReadBackOnTheNextStart() {
		Config c = start();
		CheckBox live = c.findViewById(R.id.dynamic_checkbox), crash = c.findViewById(R.id.exception_send_checkbox);
		// Both switches start checked.
		assertTrue(live.isChecked() && crash.isChecked());
		live.performClick();
		crash.performClick();
		assertFalse(AppConfig.dynamicInfo);
		// Unchecking writes 0 for both columns of the setting row in cnf.db.
		assertEquals("[[0, 0]]", new DatabaseHelper2(app, "cnf.db").queryRows("SELECT dynamic_inf, crash_report FROM setting").toString());

		// Even with the live setting switched on again, starting MainActivity must leave
		// dynamicInfo false, as read back from the stored row.
		Fixture.live(true);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(AppConfig.dynamicInfo);
		c = start();
		assertFalse(((CheckBox) c.findViewById(R.id.dynamic_checkbox)).isChecked());
		assertFalse(((CheckBox) c.findViewById(R.id.exception_send_checkbox)).isChecked());
		assertEquals("1.0", ((TextView) c.findViewById(R.id.textView8)).getText().toString());
		c.findViewById(R.id.BACK).performClick();
		assertTrue(c.isFinishing());
	}

	@Test
	public void downloadFillsTheTimetableAndKeepsFavourites() throws Exception {
		// Starts the local timetable server the download reaches.
		stubs.TimetableServer.ensureRunning();
		Config c = start();
		addFavourites();
		// The timetable is empty before the download, so a nonzero count afterwards comes from it.
		assertEquals("0", count("jaratok"));
		download(c);
		assertEquals("A menetrend frissítve", ShadowToast.getTextOfLatestToast());
		assertNotEquals("0", count("jaratok"));
		// The reloaded route tables must match the downloaded journeys, and the favourites added
		// before must still be there.
		assertEquals(count("jaratok"), tmpJourneys());
		assertEquals("[[103, Búza tér]]", track().queryRows("SELECT * FROM favorite_smart").toString());
		assertEquals("[[21, O]]", track().queryRows("SELECT vonal_nev, orient FROM favorite_jrat").toString());
		awaitNotice("A menetrend frissítve");
	}

	@Test
	public void failedDownloadWarnsAndKeepsTheOldTimetable() throws Exception {
		Fixture.installTimetable(app);
		String journeys = count("jaratok");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network info the app sees itself offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		Config c = start();
		int closed;
		// Binds a free port and closes it at once, so connections to it are refused and any HTTP
		// request through it as a proxy fails fast.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// These system properties route HttpURLConnection traffic through the given proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closed));
		try {
			c.findViewById(R.id.download_layout).performClick();
			// The offline alert is the first dialog shown, yet the download still runs and fails.
			AlertDialog alert = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
			assertEquals("A hálózat nem érhető el", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
			await(() -> !Config.isDownload());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		assertEquals("Hiba a menetrend letöltésekor", ShadowToast.getTextOfLatestToast());
		awaitNotice("Hiba a menetrend letöltésekor");
		// A failed download leaves both the stored timetable and the loaded route tables at the
		// earlier count.
		assertEquals(journeys, count("jaratok"));
		assertEquals(journeys, tmpJourneys());

		// Ok on the offline alert cancels the download while it waits for an answer, and the next
		// one can still start.
		try (ServerSocket silent = new ServerSocket(0)) {
			// This socket stays open but never answers, so a request through it hangs and the
			// download stays busy while the alert is answered.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			c.findViewById(R.id.download_layout).performClick();
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			// Another dialog is shown after the offline alert, so the alert is second to last.
			AlertDialog offline = (AlertDialog) shown.get(shown.size() - 2);
			assertEquals("A hálózat nem érhető el", ((TextView) offline.findViewById(android.R.id.message)).getText().toString());
			offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		} finally {
			// Clearing the proxy lets later downloads in this and other tests connect directly.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		// Confirms that Ok on the alert ended the download.
		await(() -> !Config.isDownload());

		// Restores the real network so the last download succeeds.
		shadowOf(cm).setActiveNetworkInfo(online);
		download(c);
		awaitNotice("A menetrend frissítve");
	}

	@Test
	public void deleteFavouritesEmptiesBothLists() {
		Config c = start();
		addFavourites();
		// One click removes every row from both favourite tables.
		c.findViewById(R.id.delfav).performClick();
		assertEquals("Kedvencek törölve", ShadowToast.getTextOfLatestToast());
		assertEquals("0", count("favorite_smart"));
		assertEquals("0", count("favorite_jrat"));
	}

	@Test
	public void helpRebuildsTheRouteTables() throws Exception {
		Fixture.installTimetable(app);
		Config c = start();
		DatabaseHelper2 before = TempTableLoader.getHelper();
		c.findViewById(R.id.help).performClick();
		// The help button reloads the route tables into a new helper from the installed timetable.
		await(() -> TempTableLoader.getHelper() != before && TempTableLoader.isLoaded());
		assertEquals(count("jaratok"), tmpJourneys());
	}

	@Test
	public void visitShowsTheCompanyPage() {
		Config c = start();
		c.findViewById(R.id.visit).performClick();
		Intent visit = shadowOf(c).getNextStartedActivity();
		assertEquals(VisitActivity.class.getName(), visit.getComponent().getClassName());
		// The intent the visit button started is used to build VisitActivity, whose WebView must
		// have loaded the company page.
		VisitActivity v = Robolectric.buildActivity(VisitActivity.class, visit).setup().get();
		assertEquals("http://app.example/", shadowOf((WebView) v.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
