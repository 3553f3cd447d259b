package com.jalterix;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import java.util.HashMap;
import java.util.Map;

public class JaratActivity extends FragmentActivity {



    /**
     * Linear scan with String.equals; a null element in hr throws, a null hor gives false. Returns
     * false for an empty list.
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

    int table_container_width;
    int paint_num = 0;
    int bWidth;

    Context ctx;

    /**
     * Static, so the search toggle state survives across instances of this screen and is shared by
     * the click handler.
     */
    static boolean search_active = false;
    static boolean scrolled = false;
    /**
     * Static so the listeners, the loading task and the date picker can read the current line,
     * direction and city without holding this instance; orient switches between "O" and "V".
     */
    public static String vonal_nev, viszony, id_nyomvonal, orient = "O", id_varos = "0";
    static String vnal;
    static String vszony;
    ArrayList<ArrayList<Object>> tmp_paint_min;
	Context context;
    TextView date_text = null;
    static int sYear, sMonth, sDay;
    static int number_of_row;
    static String sNow = "2013-12-01 ";
    public static String date;
    static boolean mContent = false;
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

        // Only trailing whitespace is stripped, e.g. "12  " becomes "12"; vonal_nev keeps it and
        // is passed alongside as the second task argument.
        vnal = vonal_nev.replaceAll("\\s+$", "");
        vszony = viszony.replaceAll("\\s+$", "");
        new StringBuilder().append("id_nyomvonal = ").append(id_nyomvonal).append(" viszony = ").append(viszony).append(" vonalnev = ").append(vonal_nev);
        scrolled = false;


        if(Build.VERSION.SDK_INT >= 13)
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

        // Reserves 90 px of the screen width; width and height are only measured here.
        width -= 90;

        JaratActivity$Gif gall_loader = new JaratActivity$Gif(this, this, "file:///android_asset/bload.gif");
        LinearLayout loadview = (LinearLayout) findViewById(R.id.loadview);
        loadview.addView(gall_loader);

        String month = "";
        // CurrentDate.month is used zero-based (it indexes monthNames), so one is added for
        // display, e.g. 0 gives "01".
        int mnt = (CurrentDate.month + 1);

        if (mnt < 10)
            month = "0" + mnt;
        else
            month = mnt + "";

        String day = "";

        if (CurrentDate.day < 10)
            day = "0" + CurrentDate.day;
        else
            day = CurrentDate.day + "";

        mContent = false;
        sYear = CurrentDate.year;
        sMonth = CurrentDate.month + 1;
        sDay = CurrentDate.day;


        date = CurrentDate.year +". "+ CurrentDate.monthNames[CurrentDate.month]+" "+ CurrentDate.day + "., "
                + ArrivalTimeFormatter.formatDate(CurrentDate.day, CurrentDate.month, CurrentDate.year);

        // sNow is the yyyy-MM-dd date used by every query, e.g. 2014-03-07; the padding above
        // keeps it fixed width.
        sNow = CurrentDate.year + "-" + month + "-" + day;

        // The timetable is loaded off the UI thread; the loading layout with the gif stays until
        // onPostExecute swaps in activity_jarat.
        JaratActivity$jaratfromDb jar = new JaratActivity$jaratfromDb(this);
        jar.execute(vnal, vonal_nev);
    }


    /**
     * Only resets highlights when the selected date is today, because tmp_paint_min boxes are only
     * highlighted for today.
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
	 * Starts a background thread that queries each candidate journey and highlights it; scrolled
	 * is reset so the list scrolls once again.
	 */
	void setActiveBus() {
		
		if ((sYear == CurrentDate.year) && (sMonth == CurrentDate.month + 1) && (sDay == CurrentDate.day)) 
        {
			scrolled = false;
			Thread th = new Thread(new JaratActivity$1(this));
			th.start();
		}
    }
	
	void setSearchHandler() {
		findViewById(R.id.search_layout).setVisibility(View.INVISIBLE);
		        
		//Get a reference to the InputMethodManager and the  EditText       
		final EditText search_txt		= (EditText) findViewById(R.id.search_text);
		final InputMethodManager mgr	= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		findViewById(R.id.searchv).setOnClickListener(new JaratActivity$2(this, mgr, search_txt));

		search_txt.setOnTouchListener(new JaratActivity$3(this, search_txt));
    }
    
    /**
     * Returns false when the database cannot be opened as well as when no favorite row matches the
     * line and direction.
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


	void addToFavorites() {
		try {
			DatabaseHelper db = new DatabaseHelper(getApplicationContext());

			String tmp = "SELECT * FROM favorite_jrat WHERE vonal_nev = " + DatabaseUtils.sqlEscapeString(vonal_nev)
					+ " AND orient =" + DatabaseUtils.sqlEscapeString(orient);
			ArrayList<ArrayList<String>> res = db.database.queryRows(tmp);

            new StringBuilder(" nm ->").append(res.size());

			// Inserts only when no row exists yet for this line and direction, so repeated taps
			// add no duplicates.
			if (res.size() <= 0)
			{
				ContentValues initialValues = new ContentValues();	
				  initialValues.put("vonal_nev", vonal_nev);
                  initialValues.put("viszony", vszony);
				  initialValues.put("orient", orient );
                  initialValues.put("id_varos", id_varos);

              db.database.insertRow(initialValues, "favorite_jrat");
	    	    
              new StringBuilder(" insert id_ny > ").append(vonal_nev);

				Toast.makeText(JaratActivity.this, "Kedvencekhez adva", Toast.LENGTH_LONG).show();  
			}
		}
		 catch (IOException e) {
		      e.printStackTrace();
		}
	}

	/**
	 * Rounds dp to the nearest pixel, e.g. 54 dp at density 1.5 gives (int)(81.5) = 81.
	 */
	final int getPxfromDp(int dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (scale * dp + 0.5f);
	}

    @Override
    public void onResume() {  // After a pause OR at startup
        super.onResume();

        // Only re-highlights when a timetable has been painted; the first onResume runs before the
        // task fills the list.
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
}
