/*
 * Robolectric tests of the favourites screen with live data off. Most tests star two lines from
 * JaratActivity and one stand from SmartActivity by clicking the real star views, so favourites
 * reach their tables the way a user adds them. They then open FavoritesActivity and check both
 * lists: their contents, search filtering, swipe deletion from the list and the table, and the
 * intents a tap starts. Each starring screen is torn down before the next one opens.
 */
package com.jalterix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.data.DatabaseHelper;

import com.jalterix.mvk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import testutil.Fixture;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {
	private Context c;
	/**
	 * The list, search and swipe helpers read from fav, so starThree, or a direct build, must run
	 * before them.
	 */
	private FavoritesActivity fav;

	@Before
	public void timetable() throws Exception {
		c = RuntimeEnvironment.getApplication();
		Fixture.installTimetable(c);
		Fixture.live(false);
	}

	/**
	 * Polls for a view that the activity adds later. It runs up to 200 rounds of idling the main
	 * looper and sleeping 50 ms, about 10 s in all, then returns whatever it finds; a null result
	 * makes the caller's click fail.
	 */
	private static View await(Activity a, int id) throws InterruptedException {
		for (int i = 0; i < 200 && a.findViewById(id) == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		return a.findViewById(id);
	}

	private void star(Class<? extends Activity> screen, int star, Intent extras) throws Exception {
		// The extras intent is pointed at the screen class before the build, so one helper serves
		// both starring screens.
		ActivityController<? extends Activity> ctl = Robolectric.buildActivity(screen, extras.setClass(c, screen)).setup();
		await(ctl.get(), star).performClick();
		ctl.pause().stop().destroy();
	}

	/** Two lines starred in their timetables and one stand starred on its departures screen. */
	private void starThree() throws Exception {
		// Lines "1" and "21" outbound are starred first, then stand 101; the list shows the lines
		// in this order.
		star(JaratActivity.class, R.id.addfav, new Intent().putExtra("vonal_nev", "1")
				.putExtra("vonal_leiras", "Tiszai pályaudvar - Felső-Majláth").putExtra("irany", "O"));
		star(JaratActivity.class, R.id.addfav, new Intent().putExtra("vonal_nev", "21")
				.putExtra("vonal_leiras", "Búza tér - Egyetemváros").putExtra("irany", "O"));
		star(SmartActivity.class, R.id.add_to_fav, new Intent().putExtra("id_kocsiallas", "101").putExtra("megallo", "Tiszai pályaudvar"));
		fav = Robolectric.buildActivity(FavoritesActivity.class, new Intent(c, FavoritesActivity.class)).setup().get();
		// Runs queued main-thread work so the lists are filled before the assertions.
		ShadowLooper.idleMainLooper();
	}

	private ListView list(int id) {
		return (ListView) fav.findViewById(id);
	}

	private static String text(ListView list, int row, int id) {
		// getChildAt only reaches rows laid out on screen, which covers these short lists.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private void search(String s) throws InterruptedException {
		((EditText) fav.findViewById(R.id.fav_search)).setText(s);
		// After typing, it runs ten rounds of 50 ms sleep and looper idling, giving delayed
		// filtering time to post its result.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
	}

	private int rows(String table) throws Exception {
		// Counts rows through a fresh DatabaseHelper, so the check reads the table and not the
		// screen.
		return new DatabaseHelper(c).database.queryRows("SELECT * FROM " + table).size();
	}

	@Test
	public void starredLinesAndStandsShowInTheList() throws Exception {
		starThree();
		ListView lines = list(R.id.fav_jarat_list), stands = list(R.id.fav_smart_list);
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("1", text(lines, 0, R.id.vonal_menu_list_text_medium));
		assertEquals("Tiszai pályaudvar - Felső-Majláth", text(lines, 0, R.id.vonal_textView2));
		assertEquals("21", text(lines, 1, R.id.vonal_menu_list_text_medium));
		assertEquals(1, stands.getAdapter().getCount());
		assertEquals("Tiszai pályaudvar", text(stands, 0, R.id.vonal_textView2));
		// The stand row shows its number as 1. kocsiállás and its stop name separately.
		assertEquals("1. kocsiállás", text(stands, 0, R.id.megallo_szam));
	}

	@Test
	public void searchMatchesLineDirectionOrStandNumber() throws Exception {
		starThree();
		search("EGYETEM");
		assertEquals(1, list(R.id.fav_jarat_list).getAdapter().getCount());
		assertEquals("21", text(list(R.id.fav_jarat_list), 0, R.id.vonal_menu_list_text_medium));
		assertEquals(0, list(R.id.fav_smart_list).getAdapter().getCount());
		search("tiszai");
		assertEquals(1, list(R.id.fav_jarat_list).getAdapter().getCount());
		assertEquals(1, list(R.id.fav_smart_list).getAdapter().getCount());
		search("");
		assertEquals(2, list(R.id.fav_jarat_list).getAdapter().getCount());
	}

	/**
	 * Simulates a left-to-right swipe across one row. It presses near the left edge at the row's
	 * vertical centre, moves to a quarter of the width, then lifts at 90 percent, with the events
	 * 100 ms apart. The looper then idles 3 s of virtual time so the removal can finish.
	 */
	private void swipe(ListView list, int row) {
		int[] at = new int[2];
		list.getLocationOnScreen(at);
		View child = list.getChildAt(row);
		// at holds the list's screen position, so adding the child's top and half its height gives
		// the row centre on screen.
		float x = at[0] + 5, y = at[1] + child.getTop() + child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		float[] xs = { x, x + list.getWidth() / 4f, x + list.getWidth() * 0.9f };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, actions[i], xs[i], y, 0));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
	}

	@Test
	public void swipeDeletesFromListAndTable() throws Exception {
		starThree();
		swipe(list(R.id.fav_smart_list), 0);
		assertEquals(0, list(R.id.fav_smart_list).getAdapter().getCount());
		// The swipe also removes the row from favorite_smart, not only from the adapter.
		assertEquals(0, rows("favorite_smart"));
		search("egyetem");
		swipe(list(R.id.fav_jarat_list), 0);
		assertEquals(0, list(R.id.fav_jarat_list).getAdapter().getCount());
		search("");
		assertEquals(1, list(R.id.fav_jarat_list).getAdapter().getCount());
		assertEquals("1", new DatabaseHelper(c).readJratFavorites().get(0).get(0));
		assertEquals(1, rows("favorite_jrat"));
	}

	@Test
	public void tapOpensTheTimetableOrTheDepartures() throws Exception {
		starThree();
		ListView lines = list(R.id.fav_jarat_list), stands = list(R.id.fav_smart_list);
		lines.performItemClick(lines.getChildAt(1), 1, 1);
		Intent i = Shadows.shadowOf(fav).getNextStartedActivity();
		assertEquals(JaratActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("21", i.getStringExtra("vonal_nev"));
		assertEquals("Búza tér - Egyetemváros", i.getStringExtra("vonal_leiras"));
		assertEquals("O", i.getStringExtra("irany"));
		stands.performItemClick(stands.getChildAt(0), 0, 0);
		i = Shadows.shadowOf(fav).getNextStartedActivity();
		assertEquals(SmartActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("101", i.getStringExtra("id_kocsiallas"));
		assertEquals("Tiszai pályaudvar", i.getStringExtra("megallo"));
	}

	@Test
	public void noFavouritesGiveEmptyLists() {
		// With nothing starred, both adapters still exist and report zero rows.
		fav = Robolectric.buildActivity(FavoritesActivity.class, new Intent(c, FavoritesActivity.class)).setup().get();
		assertEquals(0, list(R.id.fav_jarat_list).getAdapter().getCount());
		assertEquals(0, list(R.id.fav_smart_list).getAdapter().getCount());
	}
}
