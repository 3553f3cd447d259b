/*
 * Shows the list of lines read from a local database, with a search field that filters it and a
 * side drawer that is kept locked closed. onCreate sets up the views and resets the static search
 * flags. It then either shows a blocking dialog while Config reports a download in progress, or
 * starts getDataDB_vonal_list_task. That task queries the database off the main thread, then in
 * onPostExecute fills listview through a VonalListAdapter and attaches the text watcher that
 * drives filtering. The search button, the field's touch listener and that watcher share
 * search_active, search_text_data_changed and text_searched.
 */
package com.jalterix;

import app.drawer.VonalListAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.jalterix.mvk.R;

import app.data.CurrentDate;
import app.data.DatabaseHelper;
import app.data.SharedStrings;

import dview.NoDataDialog;

import app.ui.AppFonts;

import handler.AppTrack;
import handler.ItemClickHandler;
import handler.TrackerIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class VonalakActivity extends Activity {

	Context context;
	/**
	 * Static, so the value outlives a single instance; onCreate resets it with list_view and
	 * search_text_data_changed so each new screen starts with search hidden.
	 */
	static boolean search_active = false;
	boolean click = true;
	static boolean list_view = true;
	/**
	 * Set true by the search field's touch listener and by the first pass of list_tex_watcher;
	 * while it is false the watcher rewrites the field text before filtering.
	 */
	static boolean search_text_data_changed = false;
	/**
	 * Tells the search button whether to put the cursor at the end of earlier text (true) or at
	 * position 0 (false).
	 */
	boolean text_searched = false;

	/**
	 * Replaced in onPostExecute by two-column rows (line name, description) built from the query
	 * result.
	 */
	ArrayList<ArrayList<String>> list_vonal = new ArrayList<ArrayList<String>>();
	ViewGroup.LayoutParams params;
	LinearLayout layout;
	ArrayList<Button> button_container = new ArrayList<Button>();

	ArrayList<ArrayList<String>> uniqVonal = new ArrayList<ArrayList<String>>();

	int display_width, display_height;

	TextWatcher grid_tex_watcher, list_tex_watcher;

	Button but;

	boolean menuIsOn = false;

	LinearLayout mainLayout;

	TextView tv;

	/**
	 * Scales dp by the screen's horizontal pixels per inch over the default density of 160; for
	 * example xdpi 320 and dp 10 give 320 / 160 * 10 = 20 px.
	 */
	public int dpToPx(int dp) {
		float density = getApplicationContext().getResources()
				.getDisplayMetrics().xdpi;
		return Math.round(density / DisplayMetrics.DENSITY_DEFAULT * ((float) dp));
	}

	/**
	 * Moves the view down by 87% of its own height; slideUpAnimation below mirrors it with a
	 * negative offset.
	 */
	private Animation slideDownAnimation = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0,
			TranslateAnimation.RELATIVE_TO_SELF, 0.87f); // last value is negative
															// up and pos down

	private Animation slideUpAnimation = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			TranslateAnimation.RELATIVE_TO_SELF, 0,
			TranslateAnimation.RELATIVE_TO_SELF, -0.87f); // last value is negative
															// up and pos down

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vonalak);

		context = this;
		// These flags are static, so values left by an earlier instance of this screen would
		// otherwise carry over.
		VonalakActivity.search_text_data_changed = false;
		VonalakActivity.list_view = true;
		VonalakActivity.search_active = false;

		get_display_width();

		// The starting intent is expected to carry extras; without them b is null and getInt
		// throws.
		Bundle b = getIntent().getExtras();
		int type = b.getInt("type");

		findViewById(R.id.BACK).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		setSearchHandler();
		setTextType();
		findViewById(R.id.menu)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent settings = new Intent(VonalakActivity.this,
								Config.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(settings);
					}

				});

		mCityNames = new String[3];
		mCityNames[0] = "Gy\ufffdr";
		mCityNames[1] = "Sopron";
		mCityNames[2] = "Mosonmagyar\ufffdv\ufffdr";

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(R.layout.vonal_drawer_menu_head, null);
		// The header is added as not selectable and takes position 0, so position 1 used in the
		// posted runnable is the first entry after it.
		mDrawerList.addHeaderView(header, null, false);

		mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		mDrawerList = (ListView) mDrawerLayout.findViewById(R.id.left_drawer);
		mDrawerList.clearFocus();

		// Posted so it runs after the list has been laid out; it focuses the list and marks
		// position 1 as checked in the single-choice mode set above.
		mDrawerList.post(new Runnable() {
			@Override
			public void run() {

				mDrawerList = (ListView) mDrawerLayout
						.findViewById(R.id.left_drawer);
				mDrawerList.clearFocus();
				mDrawerList.requestFocusFromTouch();

				mDrawerList.setSelected(true);
				mDrawerList.setPressed(true);
				mDrawerList.setSelection(1);
				mDrawerList.setItemChecked(1, true);

			}
		});

		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		listview = (ListView) findViewById(R.id.vonal_list);
		// While a download is in progress no query starts, and the dialog stays until Ok closes
		// the activity.
		if (Config.isDownload()) {
			download_dialog().show();

		} else {
			VonalakActivity.getDataDB_vonal_list_task vonal_dp_list_task = new VonalakActivity.getDataDB_vonal_list_task(
					this);
			// doInBackground parses params[1] as an integer, so it must be numeric; params[0] is
			// not read there.
			vonal_dp_list_task.execute(new String[] { "O", "1" });
		}

	}

	Dialog download_dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		// Not cancelable, so the back key cannot dismiss it; the only way out is Ok, which
		// finishes the activity.
		builder.setView(inflater.inflate(R.layout.app_is_installing, null))
				.setTitle(context.getString(R.string.download_database))
				.setMessage(context.getString(R.string.database_is_download))
				.setCancelable(false)
				.setIcon(android.R.drawable.ic_menu_add)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				});

		return builder.create();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	void select_city_popup(Context context) {

	}

	void set_view_list() {

	}

	void set_view_grid() {

	}

	ListView listview;

	/**
	 * The search bar starts hidden; the searchv button swaps it with the overlap view, and
	 * search_active records which one is showing.
	 */
	void setSearchHandler() {
		findViewById(R.id.search_layout).setVisibility(View.INVISIBLE);
		final EditText et = (EditText) findViewById(R.id.search_text);
		final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		findViewById(R.id.searchv).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (search_active == true) {
					findViewById(R.id.search_layout).setVisibility(
							View.INVISIBLE);
					findViewById(R.id.overlap).setVisibility(View.VISIBLE);

					search_active = false;
					imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

				} else {

					findViewById(R.id.search_layout).setVisibility(
							View.VISIBLE);
					findViewById(R.id.overlap).setVisibility(View.INVISIBLE);

					search_active = true;
					et.requestFocus();

					// Reopening search keeps earlier text and puts the cursor after it; with
					// nothing searched yet the cursor goes to the start.
					if (text_searched == true) {
						et.setSelection(et.getText().length());
					} else {
						et.setSelection(0);
					}
					imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);

				}

			}
		});

		/*--------------clear text when touched-----------*/
		et.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch sets the flag and clears the field, so the watcher takes its plain
				// branch and empty text resets the filter; returning false lets the field still
				// handle the touch itself.
				search_text_data_changed = true;
				et.setText("");

				return false;
			}
		});

	}

	/*-------------set custom typefaces on some views---------*/
	void setTextType() {
		TextView tv = (TextView) findViewById(R.id.textView2);
		tv.setTypeface(AppFonts.titleTypeface);

		tv = (TextView) findViewById(R.id.textView1);
		tv.setTypeface(AppFonts.subtitleTypeface);
	}

	void get_display_width() {

		// Display.getSize is available from API 13; older releases fall back to getWidth and
		// getHeight.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			display_width = size.x;
			display_height = size.y;

		} else {
			Display display = getWindowManager().getDefaultDisplay();
			display_width = display.getWidth();
			display_height = display.getHeight();
		}

	}

	@Override
	public void onStart() {

		super.onStart();
		// Registers the tracker id with GoogleAnalytics; the screen view itself is sent through
		// the tracker that AppTrack returns for the same id.
		GoogleAnalytics.getInstance(this).newTracker(TrackerIds.APP_TRACKER);

		GoogleAnalytics.getInstance(this).getLogger()
				.setLogLevel(Logger.LogLevel.VERBOSE);
		Tracker t = (new AppTrack()).getTracker(TrackerIds.APP_TRACKER);

		t.setScreenName("vonalak képernyő");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Holds the activity in a final field and writes its listview, list_vonal and list_tex_watcher
	 * from the main-thread callbacks.
	 */
	public class getDataDB_vonal_list_task extends
			AsyncTask<String, Void, ArrayList<ArrayList<String>>> {

		final VonalakActivity activity;

		public getDataDB_vonal_list_task(VonalakActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// Looks the list up again before the query runs, so onPostExecute has a view to fill.
			activity.listview = (ListView) activity.findViewById(R.id.vonal_list);
		}

		@Override
		protected ArrayList<ArrayList<String>> doInBackground(String... params) {
			SharedStrings ss = new SharedStrings();
			try {
				DatabaseHelper dp = new DatabaseHelper(
						activity.getApplicationContext(), ss);

				ArrayList<ArrayList<String>> res = null;
				ArrayList<String> ress = new ArrayList<String>();

				// parseInt throws NumberFormatException for non-numeric input, which the
				// IOException catch below does not take.
				int day = Integer.parseInt(params[1]);

				// Builds a year-month-day string from CurrentDate, printing the month one higher
				// than stored; for example month 2 and day 5 end in "-03-05".
				String currentDate = CurrentDate.year + "-";

				if (CurrentDate.month < 10) {
					currentDate += ("0" + (CurrentDate.month + 1));
				} else {
					currentDate += (CurrentDate.month + 1);
				}

				if (CurrentDate.day < 10) {
					currentDate += ("-0" + CurrentDate.day);
				} else {
					currentDate += ("-" + CurrentDate.day);
				}

				// If the table is missing res stays null, which onPostExecute handles like a
				// failed read by showing NoDataDialog.
				if (dp.database.tableExists("vonalak")) {
					// The inner joins keep only lines that have at least one route with a journey,
					// and DISTINCT leaves one row per line; the sort key is the name added to '0'
					// rather than the raw text.
					res = dp.database.queryRows("SELECT DISTINCT   v.vonal_nev,  v.vonal_leiras FROM   vonalak v        INNER JOIN nyomvonalak  AS n              ON  n.vonal_nev = v.vonal_nev        INNER JOIN jaratok j             ON  j.id_nyomvonal = n.id_nyomvonal  ORDER BY  '0'+ v.vonal_nev ");

				}

				return res;
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<ArrayList<String>> result) {
			final EditText et;
			
			ArrayList<ArrayList<String>> vonal_adapter_data = new ArrayList<ArrayList<String>>();

			// null means the read failed or the table is missing; an empty result still gets an
			// adapter but also shows NoDataDialog.
			if (result != null) {

				for (ArrayList<String> a : result) {
					// Copies only the first two columns, name and description, into a new row
					// list.
					ArrayList<String> r = new ArrayList<String>(Arrays.asList(new String[] { a.get(0),
							a.get(1) }));

					vonal_adapter_data.add(r);
				}
				activity.list_vonal = vonal_adapter_data;

				// The dialog is skipped when the activity is already finishing.
				if (result.isEmpty() && !activity.isFinishing()) {
					NoDataDialog a = new NoDataDialog();
					a.create(activity, activity).show();
				}

				final VonalListAdapter adapter = new VonalListAdapter(activity,
						vonal_adapter_data);
				activity.listview.setAdapter(adapter);

				activity.listview.setOnItemClickListener(new ItemClickHandler()
						.createLineListener(activity.getApplicationContext()));

				// The field lookup goes through the enclosing activity, the same instance held in
				// activity.
				et = (EditText) findViewById(R.id.search_text);

				activity.list_tex_watcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// First edit without a prior touch: for a single typed "4", start 0 and
						// count 1 give substring "4"; setText then fires this method again with
						// the flag now true, which filters on "4", and the lines after it move the
						// cursor to the end and filter again.
						if (search_text_data_changed == false) {
							String st = s.toString();
							search_text_data_changed = true;
							activity.text_searched = true;
							et.setText(""
									+ st.substring(start, count));
							et.setSelection(et.getText().length());
							adapter.getFilter().filter(et.getText());
						} else {
							// After the first edit, every change filters on the whole current
							// text.
							adapter.getFilter().filter(s);
						}

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				};

				et.addTextChangedListener(activity.list_tex_watcher);

			} else if (!activity.isFinishing()) {
				// Shown when no result came back at all, unless the activity is closing.
				NoDataDialog a = new NoDataDialog();
				a.create(activity, activity).show();

			}

		}

	}

	DrawerLayout mDrawerLayout;
	ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;

	private String[] mCityNames;

}
