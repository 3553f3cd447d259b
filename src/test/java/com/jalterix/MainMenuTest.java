/*
 * Robolectric test that opens the main screen, clicks each of its six menu rows in turn and checks
 * which screen, or which feedback intent, each click starts.
 */
package com.jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.jalterix.mvk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void eachRowStartsItsScreen() {
		ListView menu = (ListView) Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.main_list);
		assertEquals(6, menu.getCount());
		Application app = RuntimeEnvironment.getApplication();
		// Slot i is the screen expected for row i; the null slot marks the row that sends a SENDTO
		// feedback message instead of opening an activity of the app.
		Class<?>[] screens = { VonalakActivity.class, Bus_places_map_v2.class, PlacesStaticActivity.class,
				FavoritesActivity.class, null, Config.class };
		for (int i = 0; i < screens.length; i++) {
			// The clicked view is null and position and id are both i, so the row listener has to
			// work from the position alone.
			menu.performItemClick(null, i, i);
			// getNextStartedActivity takes the oldest unread started intent, so reading it right
			// after each click pairs every intent with its row.
			Intent started = shadowOf(app).getNextStartedActivity();
			if (screens[i] == null) {
				assertEquals(Intent.ACTION_SENDTO, started.getAction());
				assertEquals("support@app.example", started.getData().getSchemeSpecificPart());
				assertEquals("MVK Menetrend visszajelzés", started.getStringExtra(Intent.EXTRA_SUBJECT));
				// The flag is tested with a mask because other flags may be set on the same
				// intent.
				assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			} else {
				assertEquals(screens[i].getName(), started.getComponent().getClassName());
			}
		}
	}
}
