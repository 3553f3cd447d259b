/*
 * Shows the timetable of one transit line. onCreate reads the line name, description and direction
 * from the intent, puts today's date into static fields, shows a loading animation and starts
 * JaratActivity$jaratfromDb, which builds the grid. Most screen state lives in static fields
 * shared with that task and its listeners, so picking a date or flipping the direction only
 * updates them and reruns the task. For today's date, setActiveBus starts a thread that asks the
 * network helper which recorded journeys are on the way and highlights their boxes on the UI
 * thread; onResume clears and repeats this. Favorites are kept in the favorite_jrat table, keyed
 * by line name and orientation.
 */
package com.jalterix;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.data.ArrivalTimeFormatter;
import app.data.CurrentDate;
import app.data.DatabaseHelper;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.jalterix.mvk.R;

import handler.AppTrack;
import handler.TrackerIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class JaratActivity extends FragmentActivity {



    /**
     * Linear scan that returns true at the first element equal to hor, and false for an empty
     * list. A null element would throw on equals.
     */
    public boolean searchInArrayList(ArrayList<String> hr, String hor) {
        boolean b = false;
        for (String x : hr) {
            if (x.equals(hor)) {
                b = true;
                break;
            }
            else
                b = false;
        }
        return b;
    }

    boolean painted_min = false;

    /**
     * Measured width of the grid container in pixels, set in the grid layout callback.
     */
    int table_container_width;
    int paint_num = 0;
    /**
     * Side of a minute box in pixels. OnWayHighlighter also uses it as the line height when
     * scrolling.
     */
    int bWidth;

    Context ctx;

    static boolean search_active = false;
    static boolean scrolled = false;
    /**
     * orient is "O" or "V". vonal_nev is the raw line name used in queries and as the favorite
     * key.
     */
    public static String vonal_nev, viszony, id_nyomvonal, orient = "O", id_varos = "0";
    static String vnal;
    static String vszony;
    /**
     * Pairs of [minute box view, journey id] for journeys in the current or previous hour. The
     * grid build fills the list; clearActiveBus and OnWayUpdater read it.
     */
    ArrayList<ArrayList<Object>> tmp_paint_min;
	Context context;
    TextView date_text = null;
    static int sYear, sMonth, sDay;
    /**
     * Line index, counting from 1, of the first recorded box, including extra lines of earlier
     * hours.
     */
    static int number_of_row;
    /**
     * Selected date as year-MM-dd, used in the timetable queries. onCreate and onDateSet overwrite
     * it before any query runs.
     */
    static String sNow = "2013-12-01 ";
    public static String date;
    /**
     * True once the timetable layout has replaced the loading layout.
     */
    static boolean mContent = false;
    /**
     * Running total of extra grid lines from hours with more than five departures.
     */
    static int number_of_multirow = 0;
    static boolean isCircle = false;

    int width;
    int height;
    Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title bar
        setContentView(R.layout.load);
        Intent intent = getIntent();
        // The extras vonal_nev and vonal_leiras must be present, since both are trimmed below.
        vonal_nev = intent.getStringExtra("vonal_nev");
        viszony = intent.getStringExtra("vonal_leiras");
        orient = intent.getStringExtra("irany");

        GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
        GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        tracker = new AppTrack().getTracker(TrackerIds.APP_TRACKER);
        tracker.setScreenName("j\u00e1ratok k\u00e9perny\u0151"); /*  Here set your Activity Name */
        tracker.send(new HitBuilders.AppViewBuilder().build());
        tracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory("j\u00e1rat")
                        .setAction("v\u00e1lasztott vonal")
                        .setLabel(vonal_nev)
                        .build());

        context = this;

        // Trailing whitespace is stripped for display, while vonal_nev keeps its original form for
        // queries.
        vnal = vonal_nev.replaceAll("\\s+$", "");
        vszony = viszony.replaceAll("\\s+$", "");
        scrolled = false;


        // Display.getSize exists from HONEYCOMB_MR2 on; older devices use the deprecated width and
        // height getters.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        }
        else
        {
            Display display = getWindowManager().getDefaultDisplay();
            width = display.getWidth();
            height = display.getHeight();
        }

        width -= 90;

        // A WebView plays the loading GIF from the assets until onPostExecute replaces the layout.
        Gif gall_loader = new Gif(this, this, "file:///android_asset/bload.gif");
        LinearLayout loadview = (LinearLayout) findViewById(R.id.loadview);
        loadview.addView(gall_loader);

        String month;
        // CurrentDate.month counts from 0, so 1 is added and both parts are zero-padded. For
        // example, month index 2 and day 5 give "-03-05".
        int mnt = (CurrentDate.month + 1);

        if (mnt < 10)
            month = "0" + mnt;
        else
            month = mnt + "";

        String day;

        if (CurrentDate.day < 10)
            day = "0" + CurrentDate.day;
        else
            day = CurrentDate.day + "";

        // The selected date is stored with a month counted from 1, so it can be compared with
        // CurrentDate in setActiveBus and clearActiveBus.
        mContent = false;
        sYear = CurrentDate.year;
        sMonth = CurrentDate.month + 1;
        sDay = CurrentDate.day;


        date = CurrentDate.year +". "+ CurrentDate.monthNames[CurrentDate.month]+" "+ CurrentDate.day + "., "
                + ArrivalTimeFormatter.weekdayName(CurrentDate.day, CurrentDate.month, CurrentDate.year);

        sNow = CurrentDate.year + "-" + month + "-" + day;

        // Passes the trimmed name as par[0] and the raw name as par[1].
        JaratActivity$jaratfromDb jar = new JaratActivity$jaratfromDb(this);
        jar.execute(vnal, vonal_nev);
    }


    /**
     * Only for today's date: every recorded box goes back to the inactive drawable with black
     * minute and white sign text.
     */
    void clearActiveBus() {
        if (sYear == CurrentDate.year && sMonth == CurrentDate.month + 1 && sDay == CurrentDate.day) {

            if (tmp_paint_min != null) {

                for (ArrayList<Object> list : tmp_paint_min) {
                    RelativeLayout rl = (RelativeLayout) list.get(0);

                    rl.setBackgroundResource(R.drawable.jarat_min_inactive);
                    ((TextView) rl.findViewById(R.id.minute)).setTextColor(Color.parseColor("#000000"));
                    ((TextView) rl.findViewById(R.id.sign)).setTextColor(Color.parseColor("#ffffff"));
                }
            }
        }
    }

	/**
	 * Starts an on-the-way lookup only when the selected date is today. scrolled is reset so the
	 * first highlighted box scrolls into view again.
	 */
	void setActiveBus() {
		
		if ((sYear == CurrentDate.year) && (sMonth == CurrentDate.month + 1) && (sDay == CurrentDate.day)) 
        {
			scrolled = false;
			Thread th = new Thread(new OnWayUpdater(this));
			th.start();
		}
    }
	
	/**
	 * Hides the search bar, wires the search button to toggle it and clears the text when the
	 * field is touched.
	 */
	void setSearchHandler() {
		findViewById(R.id.search_layout).setVisibility(View.INVISIBLE);
		        
		//Get a reference to the InputMethodManager and the  EditText       
		final EditText search_txt		= (EditText) findViewById(R.id.search_text);
		final InputMethodManager mgr	= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		findViewById(R.id.searchv).setOnClickListener(new SearchClickListener(this, mgr, search_txt));

		search_txt.setOnTouchListener(new SearchTouchListener(this, search_txt));
    }
    
    /**
     * True when favorite_jrat has a row for this line name and orientation, with both values
     * escaped by sqlEscapeString. False when the database cannot be opened.
     */
    boolean isInFav() {
        boolean ifav = false;
        String tablename = "favorite_jrat";

        try {
            DatabaseHelper db = new DatabaseHelper(getApplicationContext());

            String tmp = "SELECT * FROM " + tablename + " WHERE vonal_nev = " + DatabaseUtils.sqlEscapeString(vonal_nev)
                    + " AND orient =" + DatabaseUtils.sqlEscapeString(orient);

            ArrayList<ArrayList<String>> res = db.database.queryRows(tmp);

            if (res.size() > 0)
                ifav = true;
            else
                ifav = false;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ifav;
    }


	/**
	 * Inserts the line name, route description, orientation and city id only when no row exists
	 * for this name and orientation, so repeated calls add at most one row.
	 */
	void addToFavorites() {
		try {
			DatabaseHelper db = new DatabaseHelper(getApplicationContext());

			String tmp = "SELECT * FROM favorite_jrat WHERE vonal_nev = " + DatabaseUtils.sqlEscapeString(vonal_nev)
					+ " AND orient =" + DatabaseUtils.sqlEscapeString(orient);
			ArrayList<ArrayList<String>> res = db.database.queryRows(tmp);


			if (res.size() <= 0)
			{
				ContentValues initialValues = new ContentValues();	
				  initialValues.put("vonal_nev", vonal_nev);
                  initialValues.put("viszony", vszony);
				  initialValues.put("orient", orient );
                  initialValues.put("id_varos", id_varos);

              db.database.insertRow(initialValues, "favorite_jrat");
	    	    

				Toast.makeText(JaratActivity.this, "Kedvencekhez adva", Toast.LENGTH_LONG).show();  
			}
		}
		 catch (IOException e) {
		      e.printStackTrace();
		}
	}

	/**
	 * Rounds to the nearest pixel. For example, 54 dp at density 2.0 gives 108.5, which becomes
	 * 108.
	 */
	final int getPxfromDp(int dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (scale * dp + 0.5f);
	}

    /**
     * Runs only after the grid has recorded boxes. Clearing first drops stale highlights before
     * the lookup marks the buses that are on the way now.
     */
    @Override
    public void onResume() {  // After a pause OR at startup
        super.onResume();

        if (tmp_paint_min != null) {
            if (!tmp_paint_min.isEmpty()) {
                clearActiveBus();
                setActiveBus();
            }
        }
    }
	
	public void ok(String c) {
	}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			return true;
			}

			@Override
			public boolean onOptionsItemSelected(MenuItem item)
		 {
			// The settings item opens Config in a new task; any other item goes to the default
			// handling.
			switch (item.getItemId()) {
			case R.id.action_settings:
				Intent intent = new Intent(this, Config.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				startActivity(intent);
				return true;
			default:
				return super.onOptionsItemSelected(item);
			 } 
		 }

	@Override
	public void onStart() {
		super.onStart();
	}
	 
	 @Override
	 public void onStop() {
		 super.onStop();
		   // Tells Google Analytics that this activity stopped.
		   GoogleAnalytics.getInstance(this).reportActivityStop(this);
	 }
	 
	 
	 void trackStart() {
		 GoogleAnalytics.getInstance(this).newTracker("UA-XXXXXXXX-X");
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
		//set tracks
			
		tracker = new AppTrack().getTracker(TrackerIds.APP_TRACKER);
		tracker.setScreenName("j\u00e1ratok k\u00e9perny\u0151"); /*  Here set your Activity Name */
			tracker.send(new HitBuilders.AppViewBuilder().build());

			Map<String, String> dimsanddems = new HashMap<String, String>();

			dimsanddems.put("mnactv", "554687");
			tracker.send(dimsanddems);
		tracker.send(
			new HitBuilders.EventBuilder()
							.setCategory("test_category")
	     	        		.setAction("test_action")
	           				.setLabel("test_Label")
	           				.build());
	 }

    /**
     * Worker-thread runnable that fetches the "ONWAY" rows for each recorded journey id, one
     * network call per box.
     */
    static class OnWayUpdater implements Runnable {

        final JaratActivity activity;

        OnWayUpdater(final JaratActivity activity) {
         this.activity = activity;
        }

        @Override
        public void run() {
         ArrayList tmplist;

         try {
             DatabaseHelper db = new DatabaseHelper(this.activity.getApplicationContext());

             if (this.activity.tmp_paint_min != null)
                 for (ArrayList<Object> list: this.activity.tmp_paint_min) {

                     ArrayList<ArrayList<String>> on_way;
                     tmplist = list;

                     on_way = db.network.httpClient.fetchRows("ONWAY", (String)list.get(1));


                     if (on_way != null) {

                         // A highlight is posted for every value in the returned rows, so any
                         // non-empty answer marks that journey's box as active.
                         for (ArrayList outer : on_way) {

                             for (Object inner : outer) {
                                 this.activity.runOnUiThread(new OnWayHighlighter(this, tmplist));
                             }
                         }
                     }
                 }
         }
         catch (IOException e) {
             e.printStackTrace();
         }
        }


    }

    /**
     * Marks one recorded box as active on the UI thread.
     */
    static class OnWayHighlighter implements Runnable {
	
    	final ArrayList tmplist;
        final OnWayUpdater updater;
    
        OnWayHighlighter(final OnWayUpdater updater, final ArrayList tmplist) {
            this.updater = updater;
            this.tmplist = tmplist;
        }
    
        @Override
        public void run() {
                ScrollView sV = (ScrollView) this.updater.activity.findViewById(R.id.scrollView1);
                RelativeLayout rl = (RelativeLayout)this.tmplist.get(0);

                  rl.setBackgroundResource(R.drawable.jarat_min_active);

                  ((TextView)rl.findViewById(R.id.minute)).setTextColor(Color.parseColor("#ffffff"));
                  ((TextView)rl.findViewById(R.id.sign)).setTextColor(Color.parseColor("#ffffff"));

                  // scroll only once to the row of the first active bus
                  if (JaratActivity.scrolled == false)
                  	{
                    	// For example, number_of_row 3 with 183 px boxes scrolls to 366 px, the
                    	// top of the third grid line.
                    	sV.smoothScrollTo(0, (JaratActivity.number_of_row - 1) * this.updater.activity.bWidth);
                  	}
                  JaratActivity.scrolled = true;
        }
    }

    /**
     * Toggles the search bar and the overlap view in turn, showing or hiding the keyboard to
     * match. The shared search_active flag records which state is showing.
     */
    static class SearchClickListener implements View.OnClickListener {
        final JaratActivity activity;
        final EditText search_txt;
        final InputMethodManager mgr;

        SearchClickListener(final JaratActivity activity, final InputMethodManager mgr, final EditText search_txt) {
            this.activity = activity;
            this.mgr = mgr;
            this.search_txt = search_txt;
        }

        @Override
        public void onClick(final View v) {

            if (JaratActivity.search_active == true) {
                this.activity.findViewById(R.id.search_layout).setVisibility(View.INVISIBLE);
                this.activity.findViewById(R.id.overlap).setVisibility(View.VISIBLE);
                JaratActivity.search_active = false;

                this.mgr.hideSoftInputFromWindow(this.search_txt.getWindowToken(), 0);
            }
            else  {
                this.activity.findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
                this.activity.findViewById(R.id.overlap).setVisibility(View.INVISIBLE);
                JaratActivity.search_active = true;

                this.search_txt.requestFocus();
                this.search_txt.setSelection(0);
                this.mgr.showSoftInput(this.search_txt, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    static class SearchTouchListener implements View.OnTouchListener {
        final JaratActivity activity;
        final EditText search_txt;

        SearchTouchListener(final JaratActivity activity, final EditText search_txt) {
            this.activity = activity;
            this.search_txt = search_txt;
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
    		// Clears the search text on any touch; returning false lets the field still take focus
    		// and place the cursor.
    		this.search_txt.setText("");
            return false;
        }
    }

	/**
	 * Date picker whose choice replaces the selected date and reloads the timetable.
	 */
	public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
	{
		Context context;

		/**
		 * onDateSet reloads the JaratActivity that the fragment is attached to.
		 */
		DatePickerFragment(final Context context) {
			this.context = context;
		}

		// The fragment manager makes a new one through this after the screen is recreated.
		public DatePickerFragment() {
		}

		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			// The dialog always opens on today's date, not on the date selected earlier.
			final Calendar calendar = Calendar.getInstance();
			final int year = calendar.get(Calendar.YEAR);
			final int month = calendar.get(Calendar.MONTH);
			final int day = calendar.get(Calendar.DAY_OF_MONTH);
			return new DatePickerDialog(this.getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(final DatePicker datePicker, final int year, final int month, final int day) {
			JaratActivity.date = String.valueOf(year) + ". " + CurrentDate.monthNames[month] + " " + day + "., " + ArrivalTimeFormatter.weekdayName(day, month, year);
			JaratActivity.sYear = year;
			JaratActivity.sMonth = month + 1;
			JaratActivity.sDay = day;
			final int mnt = month + 1;
			String m;
			if (mnt < 10) {
				m = "0" + mnt;
			}
			else {
				m = String.valueOf(mnt);
			}
			String mis;
			if (day < 10) {
				mis = "0" + day;
			}
			else {
				mis = String.valueOf(day);
			}
			// Builds the same zero-padded year-MM-dd form as onCreate, so the queries see one
			// format.
			JaratActivity.sNow = String.valueOf(year) + "-" + m + "-" + mis;
	        // The hosting activity must be a JaratActivity for the cast and the reload to work.
	        final JaratActivity act = (JaratActivity) this.getActivity();
	        act.ok(JaratActivity.sNow);
			// A new task is needed because an AsyncTask runs only once. It reloads the timetable
			// for the new date.
			final JaratActivity$jaratfromDb jaratok = new JaratActivity$jaratfromDb(act);
			jaratok.execute(new String[] { JaratActivity.vnal, JaratActivity.vonal_nev });
		}
	}

    /**
     * WebView that loads the given URL as soon as it is created.
     */
    static class Gif extends WebView
    {
        final JaratActivity activity;
    
        public Gif(final JaratActivity activity, final Context context, final String file) {
            super(context);
            this.activity = activity;
            this.loadUrl(file);
        }
    }

    static class mess {
        final JaratActivity activity;
        String h;
        String min;

        mess(final JaratActivity activity, final String h, final String min) {
            this.activity = activity;
            this.h = h;
            this.min = min;
        }
    }

    static class rec {
        final JaratActivity activity;
        String id;
        String line;

        rec(final JaratActivity ref) {
            this.activity = ref;
        }
    }
}
