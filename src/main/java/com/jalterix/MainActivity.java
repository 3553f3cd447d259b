/*
 * onCreate runs the app's start-up. It loads two font assets into AppFonts, refreshes CurrentDate
 * and reads the settings through Config. It then builds the menu from paired label and comment
 * resources. All of this happens before the menu listener is set, so any screen opened from the
 * menu finds fonts, date and settings ready.
 */
package com.jalterix;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jalterix.mvk.R;

import app.data.CurrentDate;
import app.ui.AppFonts;

import handler.ItemClickHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launcher: sets up what the other screens read (fonts, today, the live-info switch), then
 * shows the main menu, whose rows MainMenuListener starts in this order.
 */
public class MainActivity extends Activity {

	/**
	 * Labels and comments are paired by index. The loop runs over labels, so comments must be at
	 * least as long.
	 */
	static final int[] labels = { R.string.main_label_first, R.string.main_label_second, R.string.main_label_third,
			R.string.main_label_fourth, R.string.main_label_fifth, R.string.main_label_sixt };
	static final int[] comments = { R.string.main_comment_first, R.string.main_comment_second, R.string.main_comment_third,
			R.string.main_comment_fourth, R.string.main_comment_fifth, R.string.main_comment_sixth };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Typeface thin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
		Typeface light = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
		// Thin is used for titles, headers, hours and times, and light for everything else.
		AppFonts.titleTypeface = AppFonts.headerTypeface = AppFonts.hourFont = AppFonts.timeTypeface = thin;
		AppFonts.subtitleTypeface = AppFonts.labelTypeface = AppFonts.defaultTypeface = AppFonts.textTypeface
				= AppFonts.minuteFont = AppFonts.warnFont = AppFonts.routeFont = light;

		// Static initialization ran only when the class first loaded, so this refresh keeps the
		// date current if the process outlives a day.
		CurrentDate.today();
		// Reads the live-info switch from cnf.db's setting table, the same way Config does.
		new Config().setThings(getApplicationContext());

		setContentView(R.layout.activity_main);
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < labels.length; i++) {
			HashMap<String, String> row = new HashMap<String, String>();
			// SimpleAdapter maps the "label" and "comment" keys to the two text views, in that
			// order.
			row.put("label", getString(labels[i]));
			row.put("comment", getString(comments[i]));
			rows.add(row);
		}
		ListView menu = (ListView) findViewById(R.id.main_list);
		menu.setAdapter(new SimpleAdapter(this, rows, R.layout.mainlist,
				new String[] { "label", "comment" }, new int[] { R.id.main_label, R.id.main_comment }));
		// The listener gets the application context, not this activity.
		menu.setOnItemClickListener(new ItemClickHandler().createMenuListener(getApplicationContext()));
	}
}
