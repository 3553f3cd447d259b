/*
 * Shows the stops of one selected trip: onCreate reads the trip fields from the "jarat" extra,
 * fills the header and sends analytics hits, then getDatafromDb_megallok_task loads the route name
 * and the stop rows off the UI thread. When the rows arrive, onPostExecute splits them into
 * parallel per-stop lists for the map screen, builds the StopListAdapter and, if
 * AppConfig.dynamicInfo is set, starts get_late. get_late runs a background loop that fetches
 * delay data and hands it to the adapter on the UI thread. The static ithread_live flag and the
 * poller field tie that loop to the lifecycle: onPause, onStop and onDestroy stop it, and onResume
 * restarts it once the adapter exists.
 */
package com.jalterix;

import app.data.AppConfig;
import app.data.CoordinateParser;
import app.data.DatabaseHelper;
import app.data.SharedStrings;
import app.drawer.StopListAdapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.jalterix.mvk.R;

import app.ui.AppFonts;

import handler.AppTrack;
import handler.ItemClickHandler;
import handler.TrackerIds;

import java.io.IOException;
import java.util.ArrayList;

public class Megallok extends Activity {

	ListView listview;
	ArrayList<String> megall; 
	/**
	 * Parallel lists with one entry per stop in list order, refilled in onPostExecute and passed
	 * unchanged to the map screen; index i in each list refers to the same stop.
	 */
	ArrayList<String> gps_x = new ArrayList<String>();
	ArrayList<String> gps_y = new ArrayList<String>();
	ArrayList<String> id_kocsiallas = new ArrayList<String>();
	ArrayList<String> kocsiallas_szam = new ArrayList<String>();
	
	public Context ctx;
	/**
	 * Static so the static task class can read them; being static, they are shared by every
	 * instance of this activity, and onCreate overwrites them on each launch.
	 */
	static String jid;
	static String id_vonal;
	static String id_varos;
	String orient;
	String date;
	
	static int ps = 0; 
	/**
	 * Static, so it is one flag for all instances of this screen; get_late sets it and the
	 * lifecycle callbacks clear it.
	 */
	static volatile boolean ithread_live = true;
	// the delay poller that runs now; any other poller of this screen ends at its next check
	volatile Thread poller;
	/**
	 * Cleared when the stop query starts and set only after a non-null result has been put into
	 * the list.
	 */
	static boolean isReturned=false;
	Tracker tracker;
	
	static TextView startt, late;
	
	/**
	 * Null until the stop query returns; get_late locks on it and onResume and onPause test it, so
	 * polling must not start before it is set.
	 */
	StopListAdapter mAdapter = null;
	static String shour, smin, vonal,viszony,mido;
	
	
	
	/**
	 * Starts a polling thread that runs until ithread_live is cleared by onPause, onStop or
	 * onDestroy, or until the next call starts the one that takes over.
	 */
	final void get_late() {
		ithread_live = true;

		try {
			 final DatabaseHelper k = new DatabaseHelper(getApplicationContext());
			 // Polls the bus delay every 5 seconds while the screen is active
			 Thread t_onRedrawTimer = new Thread  ( new Runnable() {
		    		public void run() {
		    	    	  
		    	    	  while (ithread_live && poller == Thread.currentThread()) {
		    				 if (k != null ) {
		    					try {
		    	     				final ArrayList<ArrayList<String>> r;
		    	     				synchronized (mAdapter) {
		    	     					// Pollers that share this adapter fetch one at a time
		    	     					// through this lock.
		    	     					r= k.network.httpClient.fetchRows("BLATE",""+jid);
		    	     				}
		    	        	
		    	        		// The reply is only used when its first row has more than eleven
		    	        		// fields, because index 11 is read below.
		    	        		if (r != null && !r.isEmpty() && !r.get(0).isEmpty() && r.get(0).size() >11) {
		    	        				
		    	        				runOnUiThread(new Runnable() {
		    	    	    	        public void run() {
		    	    	    	        	// Field 11 goes to the adapter as the date argument
		    	    	    	        	// and fields 5 and 6 as the other two; the length
		    	    	    	        	// check above guarantees all three exist.
		    	    	    	        	String date = r.get(0).get(11);
		    	    	    	        	String laba = r.get(0).get(5);         	
		    	    	    	        	String labat = r.get(0).get(6);
		    	    	    	        	 			
		    	    	    	        	mAdapter.updateLate(date, laba, labat);
		    	    	    	      }
		    	    	    	    });

		    		    	      }
		    					} catch (IOException e) {
		    						e.printStackTrace();
		    					}
		    	        	
		    					} 
							try {
								// The sleep also bounds how long a cleared flag or a replaced
								// poller takes to end the loop: up to about five seconds plus one
								// fetch.
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							}
						
		    	    	  }
		    	    
		    	}); 
			 // Assigned before start(): if the thread ran first, poller could still hold null or
			 // an older thread and the new loop would end at once. It also makes any older poller
			 // leave its loop at its next check.
			 poller = t_onRedrawTimer;
			 t_onRedrawTimer.start(); 		
					} catch (IOException e) {
						e.printStackTrace();
					}
	}
	
	
	void addToFavorites()
	{
		Toast.makeText(this, "Kedvencekhez adva" ,Toast.LENGTH_LONG).show();
		try {
	    DatabaseHelper m = new DatabaseHelper(getApplicationContext());
	      // sqlEscapeString quotes the id, so it enters the statement as a string literal.
	      String  sql = "SELECT * FROM favorite_jrat" + " WHERE id_nyomvonal" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(id_vonal));
	      ArrayList<ArrayList<String>> nm = m.database.queryRows(sql);
	         
	    // Inserts only when no favourite row has this id_nyomvonal yet, so adding the same trip
	    // twice keeps one row; the toast above shows either way.
	    if(nm.size() <= 0)
		{
		   ContentValues cv1 = new ContentValues();
		   cv1.put("id_nyomvonal", id_vonal);
		   cv1.put("id_varos", id_varos);
		   m.database.insertRow(cv1,"favorite_jrat");                      
		}
	    		} catch (IOException e) {
					e.printStackTrace();
				}
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);           
        setContentView(R.layout.activity_megallok);
        ctx=this;
        
		Intent ih = getIntent();
        Bundle b = ih.getExtras();
		
        if(b != null)
        {
        	// The list must hold at least ten strings: indices 0 and 1 become the start time, 4 is
        	// the value handed to the stop query, 5 the trip id used for route and delay queries,
        	// and 9 the orientation; isCircle travels as a separate boolean extra.
        	ArrayList<String> jarat = b.getStringArrayList("jarat");
    	   shour = jarat.get(0);
    	   smin = jarat.get(1);
    	   vonal = jarat.get(2);
    	   viszony = jarat.get(3);
    	   mido = jarat.get(4);
    	   jid = jarat.get(5);
    	   id_vonal = jarat.get(6);
    	   id_varos = jarat.get(7);
    	   date = jarat.get(8);
    	   orient = jarat.get(9);
    	   boolean isCircle=b.getBoolean("isCircle");
    	   
    	   GoogleAnalytics analytics = GoogleAnalytics.getInstance(this); 
    	   analytics.newTracker(TrackerIds.APP_TRACKER);

    	   GoogleAnalytics.getInstance(this).getLogger()
    	    .setLogLevel(Logger.LogLevel.VERBOSE); //VERBOSE
    	   tracker = new AppTrack()
           .getTracker(TrackerIds.APP_TRACKER);
           
           tracker.setScreenName("Járat jalterix képernyő");
           tracker.send(new HitBuilders.AppViewBuilder().build());
           tracker.send(new HitBuilders.EventBuilder()
               .setCategory("megállók - Járat jalterix")
               .setAction("választott járat")
               .setLabel(vonal+" - " +shour+":"+smin)
               .build());

           // isCircle takes precedence; otherwise "V" selects the backward icon and any other
           // orientation the forward one.
           if(isCircle)
        	   findViewById(R.id.reorient).setBackgroundResource(R.drawable.route_circle);
               else if(orient.equals("V"))
        	   findViewById(R.id.reorient).setBackgroundResource(R.drawable.route_backward_cut);
        	   else
           findViewById(R.id.reorient).setBackgroundResource(R.drawable.route_forward_cut);
           
           findViewById(R.id.BACK).setOnClickListener(new View.OnClickListener() {
   			public void onClick(View v) {
    			   Megallok.this.finish();
    			}});
        	String start;
            // Pads single-digit values with a zero, for example hour 7 and minute 5 give "07:05",
            // while 14 and 30 give "14:30".
            if( CoordinateParser.toInt(shour) < 10 ) start = "0" + shour; 
            else start = shour;
			if( CoordinateParser.toInt(smin) < 10 ) start = start + ":0" + smin; else 
				start = start + ":" + smin;
			
                ((TextView) findViewById(R.id.start)).setText(start);
                ((TextView) findViewById(R.id.text_date)).setText(date);
				((TextView) findViewById(R.id.start)).setTypeface(AppFonts.timeTypeface);
			        ((TextView) findViewById(R.id.text_date)).setTypeface(AppFonts.textTypeface);
			        ((TextView) findViewById(R.id.textView2)).setTypeface(AppFonts.labelTypeface);
					((TextView) findViewById(R.id.megallo)).setTypeface(AppFonts.textTypeface);
					((TextView) findViewById(R.id.vonal)).setText(vonal);
					TextView t = (TextView) findViewById(R.id.megallo);
					t.setText(viszony);
					listview = (ListView) findViewById(android.R.id.list);
					// The direction text set just above stays until the task replaces it with the
					// route name from the database.
					new getDatafromDb_megallok_task(this).execute(mido);
        }

	}

	/**
	 * Keeps the activity in a field and reaches its views and its static trip fields directly;
	 * onPostExecute runs on the UI thread and writes the activity's lists and adapter.
	 */
	public static class getDatafromDb_megallok_task extends AsyncTask<String,Void,ArrayList<ArrayList<String>>> {
	
		final Megallok activity;
		public getDatafromDb_megallok_task(Megallok ma) {
			this.activity = ma;
		}
		
 protected void onPreExecute() {
	 isReturned = false;
 }
 		 
        @Override
        protected ArrayList<ArrayList<String>> doInBackground(String... params) {
            ArrayList<ArrayList<String>> mgallo = null;    	
    		SharedStrings SH = new SharedStrings();
    		String mido = params[0];
    		   try {
				 DatabaseHelper k = new DatabaseHelper(activity.getApplicationContext(),SH);
				
				//viszonyerr
				int midoValue = Integer.parseInt(mido);
				ArrayList<ArrayList<String>> res=DatabaseHelper.getRouteInfo(
    					Integer.parseInt(jid) ,
    					midoValue );
				
				// The route name is taken from the first cell of the first row; with an empty
				// result the earlier viszony value stays.
				if(!res.isEmpty() && !res.get(0).isEmpty())
					 viszony = res.get(0).get(0);

				
				mgallo = k.getStops(midoValue);
    		} catch (IOException err) { err.printStackTrace(); }
    		// Null when an IOException occurred, which onPostExecute treats as no stops.
    		return mgallo;
    	}
        
        @Override
        protected void onPostExecute(ArrayList<ArrayList<String>> result) {
        	// New lists replace the old ones each time, so a rerun does not append to earlier
        	// stops, and the map button still gets empty lists when the result is null.
        	activity.megall =  new ArrayList<String>();
			activity.gps_x = new ArrayList<String>();
    	    activity.gps_y = new ArrayList<String>();
    	    activity.id_kocsiallas = new ArrayList<String>();
    	    activity.kocsiallas_szam = new ArrayList<String>();
    	    TextView t = (TextView) activity.findViewById(R.id.megallo);
    	    if(viszony!=null)
    	    	t.setText(viszony);
    	    
 			if(result != null) {
				for (ArrayList<String> mg : result) {
 				   // Each stop row needs at least ten fields: 3 is the stop name and 6 to 9 fill
 				   // the coordinate and bay lists.
 				   activity.megall.add(mg.get(3));
 				   activity.gps_x.add(mg.get(6));
 				   activity.gps_y.add(mg.get(7));
 				   activity.id_kocsiallas.add(mg.get(8));
 				   activity.kocsiallas_szam.add(mg.get(9));
 			   }

				int hour = Integer.parseInt(shour);
				int min = Integer.parseInt(smin);

				activity.mAdapter = new StopListAdapter(activity,result,hour, min, activity.listview) ;

				activity.listview.setDividerHeight(0);
				activity.listview.setAdapter(activity.mAdapter); 
				activity.listview.setOnItemClickListener( new ItemClickHandler().createStopListener(activity
						.getApplicationContext()));
				// Resets the adapter class's static selection state after the new adapter is
				// attached.
				StopListAdapter.selectedPosition = -1;
				StopListAdapter.initialized = false;
				// Delay polling starts only here, after mAdapter exists, because the poller locks
				// on it.
				if(AppConfig.dynamicInfo)
					activity.get_late();
				isReturned = true;
 			}
			// The map and settings buttons are wired whether or not stops were loaded.
			ImageView btn_map = (ImageView)activity.findViewById(R.id.action_map);
			btn_map.setOnClickListener(new View.OnClickListener() {
 				public void onClick(View v) {
					// The extras give the map screen the trip ids and the per-stop lists under
					// these keys.
					Intent maps = new Intent(activity, Bus_map.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					maps.putExtra("jid", jid);
					maps.putExtra("vonal", vonal);
					maps.putExtra("viszony", viszony);
					maps.putExtra("id_vonal", id_vonal);
					maps.putStringArrayListExtra("mgallo", activity.megall);
					maps.putStringArrayListExtra("gps_x", activity.gps_x);
					maps.putStringArrayListExtra("gps_y", activity.gps_y);
					maps.putStringArrayListExtra("id_kocsiallas", activity.id_kocsiallas);
					maps.putStringArrayListExtra("kocsiallas_szam", activity.kocsiallas_szam);
					activity.startActivity(maps);
					
 				} });
			ImageView btn_setting = (ImageView)activity.findViewById(R.id.action_setting);
			btn_setting.setOnClickListener(new View.OnClickListener() {
				 public void onClick(View v) {
					 Intent settings = new Intent(activity, Config.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 activity.startActivity(settings);
   		 }});
   		
        }
	}
//end Async task class
	
 @Override
 protected void onResume() {
 	  super.onResume();
 	  // Restarts polling after onPause only when the stops are loaded; the ithread_live check
 	  // skips the restart while polling is still running.
 	  if (mAdapter!=null && !ithread_live) {
 		  ithread_live = true;
 		  get_late();
 	  }
 }
 @Override
 protected void onDestroy() {
 	super.onDestroy();
 	ithread_live = false;
 }
	@Override
protected void onPause() {
	super.onPause();
	// Clearing the flag and the poller makes the running loop leave at its next check, and the
	// empty strings clear the delay display in the adapter.
	ithread_live = false;
	poller = null;
	    if (mAdapter!=null)
		    mAdapter.updateLate("","","");
}
@Override
protected void onStop() {
  super.onStop();
  ithread_live = false;
  GoogleAnalytics.getInstance(this).reportActivityStop(this);
}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
