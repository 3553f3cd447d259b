/*
 * Shows a loading animation, then looks up a stop's rows by plain id or by QR id on a background
 * task and rebuilds the screen around the result. onCreate reads the intent extras, sets the
 * static id and qtype, and starts get_megallok_task. onPostExecute swaps in the list layout, sets
 * the header and favourite button, and puts the rows in the static adapter pad. When the rows pass
 * its check it starts get_smart_refresh, whose thread re-queries every 5 s and posts each result
 * to pad on the UI thread. onPause, onStop and onDestroy clear ithread_live, and onResume starts a
 * new loop once pad exists.
 */
package com.jalterix;

import app.data.CoordinateParser;
import app.data.DatabaseHelper;
import app.data.ListUtils;
import app.data.SharedStrings;
import app.drawer.SmartListAdapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalterix.mvk.R;

import dview.DialogBuilder;

import app.ui.AppFonts;

import handler.ItemClickHandler;

import java.io.IOException;
import java.util.ArrayList;

public class SmartActivity extends Activity {
	/**
	 * Header text from the "megallo" extra, also stored with each favourite row; in QR mode it is
	 * replaced by column 9 of the first result row.
	 */
	String megallo;
	
	// to destroy originating thread
    static boolean ithread_live = true;
    // the refresh loop that runs now; any other loop of this screen ends at its next check
    volatile Thread refresher;
	
	/**
	 * 0 means rows are looked up by id_kocsiallas and 1 by QR id; onResume passes it on so a
	 * restarted loop uses the same query as the first load.
	 */
	static volatile int qtype;
	/**
	 * Set only in onPostExecute after a good first load; the refresh thread pushes new rows into
	 * it, and onResume treats non-null as "first load done".
	 */
	static SmartListAdapter pad;
	/**
	 * id is the key that both the QR query in the task and every refresh round read.
	 */
	static String id_qr, id;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.loadplaces);
		// WebView that plays the bundled GIF inside loadview until onPostExecute replaces the
		// whole layout.
		Gif gif = new Gif(this, this, "file:///android_asset/bload.gif");
		LinearLayout vv = (LinearLayout) findViewById(R.id.loadview);
		vv.addView(gif);
		
		// getExtras() is null when the launching intent has no extras, so callers must always pass
		// at least one.
		String id_kocsiallas = getIntent().getExtras().getString("id_kocsiallas");
		String id_qr = getIntent().getExtras().getString("id_qr");
		megallo = getIntent().getExtras().getString("megallo");
	
		this.id = id_kocsiallas;
		// A QR id wins when both extras are present, and id is set before the task starts so the
		// task and later refresh rounds agree.
		if (id_qr != null) { // in qr code mode
			this.id = id_qr;
			// In QR mode the task ignores this argument for the query and reads the static id,
			// which holds the same value here.
			new get_megallok_task(this, 1).execute(id_qr);
			this.qtype = 1;
		} else {
			this.qtype = 0;
			new get_megallok_task(this, 0).execute(id_kocsiallas);			
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.action_settings:
	        	Intent i = new Intent(this, Config.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	
	/**
	 * Shows the toast before the lookup, so it appears even when the stop is already saved;
	 * inserts one (id_kocsiallas, megallo) row only when no row matches. IOException is printed
	 * and the insert is skipped.
	 */
	void addToFavorites(String id_kocsiallas) {
		Toast toas = Toast.makeText(this, "Kedvencekhez adva", Toast.LENGTH_LONG);
		toas.show();

		try {
			DatabaseHelper db = new DatabaseHelper(getApplicationContext());
			// Single quotes are doubled so the SQL literal stays intact, e.g. O'K becomes 'O''K';
			// String.valueOf turns a null id into the text null.
			String s1 = "SELECT * FROM favorite_smart WHERE id_kocsiallas = '"+String.valueOf(id_kocsiallas).replace("'", "''")+"'";
			if (db.database.queryRows(s1).size() > 0) {
				return;
			} else {
				// does not exist.. add it..
				ContentValues vals = new ContentValues();
				vals.put("id_kocsiallas", id_kocsiallas);
				vals.put("megallo", megallo);
				db.database.insertRow(vals, "favorite_smart");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * True when at least one favourite row matches; false on no match or when the helper throws
	 * IOException.
	 */
	boolean isInFav(String id_kocsiallas) {
		try {
			DatabaseHelper db = new DatabaseHelper(getApplicationContext());
			String s1 = "SELECT * FROM favorite_smart WHERE id_kocsiallas = '"+String.valueOf(id_kocsiallas).replace("'", "''")+"'";
			if (db.database.queryRows(s1).size() > 0) 
				return true;			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	
	/*
	 *  AUTO REFRESHING ITERATION CAPABILITY
	 */ 
	final void get_smart_refresh(final int type) {
		// Every call starts a new thread that takes over from the one before, and onResume calls it
		// again. The flag is checked only after the 5 s sleep, so a loop that was stopped can still
		// run one more query.
		try {			
			// Built once on the calling thread and shared by every round of this loop; if it
			// throws, no thread is started.
			final DatabaseHelper helper = new DatabaseHelper( getApplicationContext() );
			
			Thread t = new Thread( new Runnable() {
				@Override
				public void run() {
					while (ithread_live && refresher == Thread.currentThread()) {
						try {
							// The first refresh comes 5 s after start, because the initial rows
							// come from get_megallok_task.
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
																
						// Shows the offline dialog on every offline round, but the query below is
						// still attempted.
						if (!helper.network.isOnline() && !isFinishing()) {
							runOnUiThread(new Runnable() {
								public void run() {
									final DialogBuilder builder = new DialogBuilder();
									builder.create(SmartActivity.this, "Hiba!", "Nincs internetkapcsolat!").show();
								}
							});
						}
					
						ArrayList<ArrayList<String>> results = new ArrayList<ArrayList<String>>();
						if ( helper != null )
						try {
							// On IOException results stays an empty list, so the UI step below
							// takes the no-data branch.
							results = (type == 0) ? helper.getStopsById(id) : helper.getStopsByQr(id);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// A final copy is needed for the UI-thread Runnable to capture.
						final ArrayList<ArrayList<String>> data = results;
						runOnUiThread(new Runnable() {
							public void run() {
								// Same acceptance test as the first load: non-null, first row
								// non-empty, no error or warning message, and column 7 present.
								if (data!= null && (data.size()>0 && data.get(0).size() > 0) && !CoordinateParser.hasMessage(data, "error") && !CoordinateParser.hasMessage(data, "warning") && ListUtils.hasColumn(data, 7)) {
									if (pad != null) pad.setRows(data);
									// A failed round only hid the list, so a good one shows it again.
									View list = findViewById(android.R.id.list);
									TextView tv = (TextView) findViewById(R.id.problem_message);
									if (list != null) list.setVisibility(View.VISIBLE);
									if (tv != null) tv.setText("");
								} else {
									LinearLayout v1 = (LinearLayout) findViewById(R.id.smart_list_container);
									TextView tv = (TextView) findViewById(R.id.problem_message);
									View list = findViewById(android.R.id.list);
									// The list is hidden, not removed, so a later good round can show it again.
									if (v1 != null && list != null) {
										list.setVisibility(View.GONE);
									} 
									if (tv != null) tv.setText("NINCS ADAT!");
								}
								
							}
							
						});
					}					
				}
			});
			// Assigned before start, so the new thread passes its loop check while any older
			// thread fails its next one.
			refresher = t;
			t.start(); // spawn
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		
	}
	

	@Override
	protected void onResume() {
	    super.onResume();
	    
	    // While pad is null the first load has not finished, and onPostExecute starts the loop
	    // itself, so starting here too would run two loops.
	    if (pad!=null) {
		    this.ithread_live = true;
		    get_smart_refresh(qtype);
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
	    // ithread_live is static, so clearing it ends every running refresh loop, not just this
	    // activity's; onResume starts a new one.
	    ithread_live = false;
	    // Clearing refresher also fails the identity check of the current loop, on top of the
	    // flag.
	    refresher = null;
	    
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ithread_live = false;
	}

	static class Gif extends WebView {
		final private SmartActivity activity;
		
		public Gif(SmartActivity act, Context context, String filePath) {
			super(context);
			
			activity = act;
			loadUrl(filePath);
		}
	}

	/**
	 * Runs the first query off the UI thread, then builds the list screen, and starts the refresh
	 * loop only when the rows pass the check.
	 */
	public static class get_megallok_task extends AsyncTask<String, Void, ArrayList<ArrayList<String>>> {
		final private SmartActivity activity;
		
		int type;
		String id_kocsiallas;
		/**
		 * Created in doInBackground and read again in onPostExecute for the online check.
		 */
		DatabaseHelper data;

		
		get_megallok_task(SmartActivity act, int type) {
			activity = act;
			this.type = type;
		}
		
		
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected ArrayList<ArrayList<String>> doInBackground(String... args) {
			SharedStrings str = new SharedStrings();
			ArrayList<ArrayList<String>> res = null;

			try {
				data = new DatabaseHelper( activity.getApplicationContext(), str );
				
				
				
				// Kept for the favourite lookup and insert; in QR mode this is the QR id.
				this.id_kocsiallas = args[0];
				
				if (type == 0) {
					res = data.getStopsById( id_kocsiallas );
				} else {
					res = data.getStopsByQr( SmartActivity.id );
				}
				
			} catch (IOException e) {
				e.printStackTrace();
				// A null result makes onPostExecute show the problem message instead of the list.
				res = null;
			}
			
			return res;
		}
		
		
		@Override
		protected void onPostExecute(ArrayList<ArrayList<String>> result) {
			
			// Replaces the loading layout, so every findViewById below searches the new
			// activity_smart views.
			activity.setContentView(R.layout.activity_smart);
			
			
			View back = activity.findViewById(R.id.BACK);
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {				
					activity.finish();
				}
			});
			
			
	        TextView tv1 = (TextView) activity.findViewById(R.id.textView2);
	        tv1.setTypeface(AppFonts.titleTypeface);
	        
	        ImageView menu_options = (ImageView) activity.findViewById(R.id.image_menu);
	        menu_options.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(activity, Config.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(i);
				}
				
			} );
	        
			if (!data.network.isOnline() && !activity.isFinishing()) {
				final DialogBuilder builder = new DialogBuilder();
				builder.create(activity, "Hiba!", "Nincs internetkapcsolat!").show();
			}
			
			((TextView)activity.findViewById(R.id.smart_header)).setText( CoordinateParser.cleanText(activity.megallo) );
			((TextView)activity.findViewById(R.id.smart_header)).setTypeface(AppFonts.headerTypeface);
			
			final ImageView addtofav = (ImageView) activity.findViewById(R.id.add_to_fav);
			
			// Unsaved stops get a coloured icon, a visible label and a click handler that greys
			// the icon, hides the label and saves; saved stops get the grey icon, a hidden label
			// and no handler.
			if (!activity.isInFav(id_kocsiallas)) {
				addtofav.setImageResource(R.drawable.fav_color);
				activity.findViewById(R.id.textView6).setVisibility( View.VISIBLE );
				addtofav.setVisibility( View.VISIBLE );
				addtofav.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {			
						addtofav.setImageResource(R.drawable.fav_gray);
						activity.findViewById(R.id.textView6).setVisibility( View.INVISIBLE );
						activity.addToFavorites(id_kocsiallas);
					}
				});
			} else {				
				addtofav.setImageResource(R.drawable.fav_gray);
				activity.findViewById(R.id.textView6).setVisibility( View.INVISIBLE );
			}
			 
			if (result != null && (result.size() > 0 && result.get(0).size() > 0) && !CoordinateParser.hasMessage(result, "error") && !CoordinateParser.hasMessage(result, "warning") && ListUtils.hasColumn(result, 7)) {
				
				// QR mode takes the header from column 9 of the first row and strips trailing
				// whitespace, e.g. "Stop  " becomes "Stop".
				if (type != 0 && ListUtils.hasColumn(result, 9)) {
					activity.megallo = result.get(0).get(9);
					((TextView)activity.findViewById(R.id.smart_header)).setText( activity.megallo.replaceAll("\\s+$", "") );
				}
				
				ListView v = (ListView) activity.findViewById(android.R.id.list);
				// pad must be set before get_smart_refresh so the loop updates this adapter.
				activity.pad = new SmartListAdapter(activity, result);
				v.setAdapter( activity.pad );
				
				v.setOnItemClickListener( new ItemClickHandler().createJourneyListener(activity.getApplicationContext()) );
				
				activity.get_smart_refresh( type );
			} else {
				// id list not found ?
				LinearLayout v1 = (LinearLayout) activity.findViewById(R.id.smart_list_container);
				TextView tv = (TextView) activity.findViewById(R.id.problem_message);
				if (v1 != null) {
					// The list view is removed here, not hidden as in the refresh loop.
					v1.removeView( activity.findViewById(android.R.id.list) );
				} 
				if (tv != null) tv.setText("NINCS ADAT!");
			}
		}

	}
}
