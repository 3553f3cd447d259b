/*
 * Robolectric tests for four smaller screens: the message view, the street view page, the sliding
 * box and the month calendar pager. Each test opens its screen through open(), which also drains
 * the main looper, then reads views, layout params or fragments directly. The calendar test finds
 * ViewPager pages by fragment tag and counts day buttons with the recursive buttons() helper.
 */
package com.jalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.CurrentDate;

import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.jalterix.mvk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	/**
	 * Points the intent at the screen class, runs the activity through create, start and resume,
	 * then drains the main looper so posted work finishes before any assertion.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/**
	 * Any view under that id must be a TextView or the cast fails the test.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Counts Button views in a subtree by recursion; a Button is a TextView and never a ViewGroup,
	 * so each button adds one and ends its branch.
	 */
	private static int buttons(View v) {
		int n = v instanceof Button ? 1 : 0;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				n += buttons(((ViewGroup) v).getChildAt(i));
		return n;
	}

	@Test
	public void messageShowsSubjectAndBodyInTheRobotoFaces() {
		MessageViewActivity a = open(MessageViewActivity.class,
				new Intent().putExtra("subj", "Forgalmi változás").putExtra("message", "A 12-es járat terelve közlekedik."));
		assertEquals("Forgalmi változás", text(a, R.id.subject));
		assertEquals("A 12-es járat terelve közlekedik.", text(a, R.id.msg));
		// The subject and body must use two distinct typeface objects, kept in the fields face_l
		// and face_t.
		assertNotNull(a.face_l);
		assertNotSame(a.face_l, a.face_t);
		assertEquals(a.face_l, ((TextView) a.findViewById(R.id.subject)).getTypeface());
		assertEquals(a.face_t, ((TextView) a.findViewById(R.id.msg)).getTypeface());
	}

	@Test
	public void streetViewOpensAtThePlace() {
		// com.jalterix.Test is written out in full because the bare name Test here means the JUnit
		// annotation.
		com.jalterix.Test a = open(com.jalterix.Test.class, new Intent().putExtra("lat", 47.531).putExtra("lng", 21.625).putExtra("title", "Centrum"));
		assertEquals("Centrum", text(a, R.id.textView2));
		LatLng at = ((SupportStreetViewPanoramaFragment) a.getSupportFragmentManager()
				.findFragmentById(R.id.streetviewpanorama)).getStreetViewPanorama().position;
		// A delta of 0 demands the exact coordinates passed in the extras.
		assertEquals(47.531, at.latitude, 0);
		assertEquals(21.625, at.longitude, 0);
	}

	@Test
	public void slideToAboveMovesTheBox() {
		Test2 a = open(Test2.class, new Intent());
		// The x value 12.7 must come out as a left margin of 12, so it is truncated to whole
		// pixels, not rounded; y 30 becomes the bottom margin.
		a.SlideToAbove(12.7f, 30f);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) a.findViewById(R.id.zlayou).getLayoutParams();
		assertEquals(12, lp.leftMargin);
		assertEquals(30, lp.bottomMargin);
	}

	@Test
	public void calendarHasTwelveMonthsAndOpensOnJuly() {
		CallendarPager a = open(CallendarPager.class, new Intent());
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
		assertEquals(12, pager.getAdapter().getCount());
		// Index 6 is the seventh page; counting from January at 0, as the February check at index
		// 1 below also assumes, that is July.
		assertEquals(6, pager.getCurrentItem());
		// FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>,
		// which is how the July page is found.
		Fragment page = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":6");
		assertEquals(CurrentDate.year + ". július", ((TextView) page.getView().findViewById(R.id.month_name)).getText());
		// July has 31 days, so the page must hold exactly 31 buttons, one per day.
		assertEquals(31, buttons(page.getView()));
		ViewGroup table = (ViewGroup) page.getView().findViewById(R.id.month_table);
		assertEquals("H", ((TextView) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).getText());
		// The last table row must have been laid out with a nonzero height.
		assertTrue(table.getChildAt(table.getChildCount() - 1).getHeight() > 0);
		// Jumps without smooth scrolling; the looper idle that follows lets the pager create the
		// page 1 fragment before it is looked up.
		pager.setCurrentItem(1, false);
		ShadowLooper.idleMainLooper();
		page = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
		// February's day count comes from GregorianCalendar for the same year, 28 or 29 in a leap
		// year, so the check holds in any year.
		assertEquals(new GregorianCalendar(CurrentDate.year, Calendar.FEBRUARY, 1).getActualMaximum(Calendar.DAY_OF_MONTH),
				buttons(page.getView()));
	}
}
