/*
 * Finds the user's position and turns a list of places from the database into distance-sorted
 * lists that it hands to the map screen. onCreate shows a WebView loading animation and checks the
 * GPS provider, either opening Bus_places_map_v2 directly or asking the user first.
 * placesWithgpsEnabled registers a one-shot location listener and starts a watchdog thread that
 * offers fallback coordinates every 8 seconds until a position arrives. When either path has set
 * mLat and mLng, getDataDB_loc_task loads places off the UI thread, then computes distances,
 * sorts, removes duplicates and starts Bus_places_map with six parallel string lists. The static
 * flags coordinate the watchdog thread with the UI-thread dialogs and listener.
 */
package com.jalterix;

import app.drawer.PlacesDrawerAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.jalterix.mvk.R;

import app.data.CoordinateParser;
import app.data.DatabaseHelper;
import data.DistanceCalculator;
import app.data.ListUtils;
import app.data.SharedStrings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class PlacesActivity extends Activity {


	double mLat;
	double mLng;
	/**
	 * These flags are static, so their values outlive a single instance; onCreate resets
	 * timeoutthread_live to true so a new screen's watchdog loop can run.
	 */
	static boolean locationChanged = false;
	/**
	 * Cleared by whichever path first supplies coordinates, which ends the watchdog loop at its
	 * next check.
	 */
	static boolean timeoutthread_live = true;
	/**
	 * Set while a timeout dialog is showing so that later watchdog ticks don't stack extra dialogs
	 * on top of it.
	 */
	static boolean timeOutDialogisOnTop = false;
	LocationManager locationManager;

	LocationListener loc_listener_update_places;

	double sumLat = 0, sumLng = 0;
	int lacatiun_update = 0;
	ArrayList<ArrayList<String>> listd;
	ArrayList<ArrayList<String>> tmp_listd;// memoriaban tarolt idotabla hogy
											// sorbarendezze utana
	PlacesDrawerAdapter pad = null;

	Context context;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loadplaces);

		context = this;

		timeoutthread_live = true;

		Gif progres = new Gif(this, "file:///android_asset/bload.gif");

		LinearLayout parentonly = (LinearLayout) findViewById(R.id.loadview);

		parentonly.addView(progres);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// With GPS on, the map screen opens at once. Otherwise a dialog asks the user, and
		// cancelling it just closes this activity.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

			Intent next_activity = new Intent(PlacesActivity.this,
					Bus_places_map_v2.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(next_activity);

		} else {
			// cant use gps

			new AlertDialog.Builder(this)

			.setTitle(context.getString(R.string.gps_not_found))

			.setMessage(context.getString(R.string.gps_want_to_active))

			.setIcon(android.R.drawable.ic_menu_add)

			.setPositiveButton("Igen",new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							final Intent next_activity = new Intent(
									PlacesActivity.this, Bus_places_map_v2.class)
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							// The map activity starts before the location settings screen, so
							// settings ends up in front and the map is waiting beneath it once the
							// user returns.
							startActivity(next_activity);

							final Intent myIntent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(myIntent);

							finish();

						}
					})

			.setNegativeButton("Nem", new OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent next_activity = new Intent(
									PlacesActivity.this, Bus_places_map_v2.class)
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// Tells the map screen that no GPS fix should be expected.
							next_activity.putExtra("gps", false);
							startActivity(next_activity);
							finish();

						}
					}).setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					finish();

				}
			}).show();
		}
	}

	private void placesWithgpsEnabled() {

		// location listener
		final LocationListener noofGPs_listener = new LocationListener() {
			// Called when a new location is found.
			public void onLocationChanged(Location location) {

				// Unregistering on the first fix means only one database task is started, even if
				// more updates were already queued.
				locationManager.removeUpdates(this);

				mLat = location.getLatitude();
				mLng = location.getLongitude();

				timeoutthread_live = false;

				new getDataDB_loc_task()
						.execute(new Double[] { mLat, mLng });

			}

			public void onStatusChanged(String provider, int status,Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};

		// Register the listener with the Location Manager to receive location
		// updates
		Criteria criteria = new Criteria();
		String bestProvider = locationManager.getBestProvider(criteria, false);
		// Captured once at registration; the timeout dialog prefers this value over a fresh
		// lookup.
		final Location location = locationManager.getLastKnownLocation(bestProvider);

		// With zero minimum time and distance, the first available fix triggers the listener.
		locationManager.requestLocationUpdates(bestProvider, 0, 0, noofGPs_listener);

		new Thread(new Runnable() {

			@Override
			public void run() {

				timeOutDialogisOnTop = false;
				
				final long this_start_time = System.nanoTime();
				
				while (timeoutthread_live) {
										
					try {

						// Each pass waits 8 seconds. An interrupt is only logged and the loop
						// keeps going.
						Thread.sleep(8000);

					} catch (InterruptedException e) {

						e.printStackTrace();
					}

					if (timeoutthread_live) {

						 
						 
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// Skips the dialog while the activity is closing, or while an
								// earlier timeout dialog is still open and unanswered.
								if (isFinishing() || timeOutDialogisOnTop)
									return;

								timeOutDialogisOnTop = true;

								new AlertDialog.Builder(PlacesActivity.this)

										.setTitle(context.getString(R.string.timeout))

										.setMessage(context.getString(R.string.use_last_know_position))

										.setIcon(android.R.drawable.ic_menu_add)

										.setPositiveButton("Igen",new OnClickListener() {

															@Override
															public void onClick(DialogInterface dialog,int which) {

																
																	timeOutDialogisOnTop = false;
																	
																	// Stops the pending listener so a late fix can't
																	// start a second database task after the fallback
																	// one.
																	if (noofGPs_listener != null) locationManager.removeUpdates(noofGPs_listener);
																	
																	if (location != null) {
																		
																		mLat = location.getLatitude();
																		mLng = location.getLongitude();
																		new getDataDB_loc_task().execute(new Double[] { mLat, mLng });
																		timeoutthread_live = false;
																		
																	} else {

																		// get last know location
																		final Criteria criteria = new Criteria();
																		// Queries the best provider again in case a position
																		// became known after registration.
																		final String bestProvider = locationManager.getBestProvider(criteria, false);
																		final Location lastKnownLocation = locationManager.getLastKnownLocation(bestProvider);

																		if (lastKnownLocation != null) {
																			mLat = lastKnownLocation.getLatitude();
																			mLng = lastKnownLocation.getLongitude();
																			
																			new getDataDB_loc_task().execute(new Double[] { mLat, mLng });
																			timeoutthread_live = false;

																		} else {
																			// fall back to a fixed position
																			
																			mLat = 46.07757237528802;
																			// Used only when no last-known location exists, so
																			// the database query still has a point to measure
																			// distances from.
																			mLng = 18.220137143555746;
																			new getDataDB_loc_task().execute(new Double[] { mLat, mLng });
																			timeoutthread_live = false;
																			
																		}

																	}
																
																
															}
														})

										.setNegativeButton("Nem",
												new OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog,int which) {
														
														// Clearing the flag lets the next 8-second tick show
														// the dialog again, so the user is asked repeatedly
														// until a fix arrives.
														timeOutDialogisOnTop = false;


													}
												})
												
												.create().show();

							}
						});
						
							if (!timeoutthread_live) break;
				
						
					}

				}

			}
		}).start();

	}


	/**
	 * Runs only the database load on a background thread. All sorting and building of the Intent
	 * happen in onPostExecute on the UI thread, which reads mLat and mLng as they were set just
	 * before execute.
	 */
	public class getDataDB_loc_task
			extends
			AsyncTask<Double, Void, ArrayList<ArrayList<String>>> {

		@Override
		protected void onPreExecute() {
		
		}

		// get data from db
		protected ArrayList<ArrayList<String>> doInBackground(Double... values) {

			ArrayList<ArrayList<String>> d = null;

			try {

				SharedStrings sstr = new SharedStrings();

				DatabaseHelper db = new DatabaseHelper(getApplicationContext(),sstr);


				// An IOException yields null, and the UI side treats null and an empty list alike
				// by showing the error dialog.
				d = db.loadPlaces();

			} catch (IOException e) {

				e.printStackTrace();

				d = null;

			}

			return d;
		}

		protected void onPostExecute(ArrayList<ArrayList<String>> result) {

			if (result != null && result.size() > 0) {

				listd = new ArrayList<ArrayList<String>>();
				tmp_listd = new ArrayList<ArrayList<String>>(); // temporary list

				ArrayList<ArrayList<Double>> rowsToSort = new ArrayList<ArrayList<Double>>(); // rows

				// Column 3 is passed as the third argument of distance and column 2 as the fourth,
				// next to mLat and mLng.
				for (int i = 0; i < result.size(); i++) {

					// str kordinata koverteles
					String distance = Long.toString(Math.round(
							DistanceCalculator
									.distance(mLat,
											mLng,
											CoordinateParser
													.parseCoordinate(result
															.get(i)
															.get(3)),

											CoordinateParser
													.parseCoordinate(result
															.get(i)
															.get(2))) * 1000));

					// Each built row holds columns 0 to 4, then the distance string at index 5,
					// then the source column 5 moved to index 6. The extras below rely on this
					// layout.
					listd.add(new ArrayList<String>(Arrays.asList(result.get(i).get(0), result.get(i).get(1), result.get(i).get(2),result.get(i).get(3), result.get(i).get(4),

							distance.substring(0, Math.min(distance.length(), 6)),

							result.get(i).get(5))));

					// Each sort key pairs the row's position, stored as a double, with its
					// unscaled distance, so the original row can be found again after sorting.
					rowsToSort.add(new ArrayList<Double>(

					Arrays.asList((double) i, // index

					DistanceCalculator.distance(mLat, mLng,

					CoordinateParser
							.parseCoordinate(result.get(i).get(3)),

					CoordinateParser
							.parseCoordinate(result.get(i).get(2))))));

				}

				// sort rows by value and put in tmp listd temp arr
				for (ArrayList<Double> e : ListUtils
						.sortedByValue(rowsToSort)) {
					// Turns the stored index back into a list position; for example, 3.0 rounds to
					// 3.
					long idx = Math.round(e.get(0));
					tmp_listd.add(listd.get((int) idx));
				}
				// delete dublicates
				tmp_listd = ListUtils.distinctRows(tmp_listd);

				ArrayList<String> value_1_2 = new ArrayList<String>();
				ArrayList<String> value_2_2 = new ArrayList<String>();
				ArrayList<String> value_3_2 = new ArrayList<String>();
				ArrayList<String> value_4_2 = new ArrayList<String>();
				ArrayList<String> value_5_2 = new ArrayList<String>();
				ArrayList<String> value_6_2 = new ArrayList<String>();

				// Splits each row into parallel lists that share the same index. Column 4 goes to
				// kocsiallas_szam, 1 to mgallo, the distance string to distance, 2 to gps_x, 3 to
				// gps_y and index 6 to id_kocsiallas.
				for (ArrayList<String> e : tmp_listd) {

					value_1_2.add(e.get(4));
					value_2_2.add(e.get(1));
					value_3_2.add(e.get(5));
					value_4_2.add(e.get(2));
					value_5_2.add(e.get(3));
					value_6_2.add(e.get(6));

				}

				Intent next_activity = new Intent(
						PlacesActivity.this,
						Bus_places_map.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				next_activity.putStringArrayListExtra("kocsiallas_szam",
						value_1_2);

				next_activity.putStringArrayListExtra("id_kocsiallas",
						value_6_2);

				next_activity.putStringArrayListExtra("distance",
						value_3_2);

				next_activity.putStringArrayListExtra("mgallo", value_2_2);

				next_activity.putStringArrayListExtra("gps_x", value_4_2);

				next_activity.putStringArrayListExtra("gps_y", value_5_2);

				startActivity(next_activity);

				// Finishing here removes the loading screen from the back stack.
				finish();

			} else {

				// error dialog

				dberr_dialog().show();
			}

		}
	}

	// alert if empty error in db
	Dialog dberr_dialog() {

		// Because the dialog can't be cancelled, its only way out is the button, which closes the
		// activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(getLayoutInflater().inflate(R.layout.app_is_installing,
				null))

		.setTitle(context.getString(R.string.error))

		.setMessage(context.getString(R.string.database_empty))

		.setCancelable(false)

		.setIcon(android.R.drawable.ic_menu_add)

		.setPositiveButton("Ok",

		new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,

			int which) {

				finish();
			}
		});

		return builder.create();
	}

	// Gif
	class Gif extends WebView {

		// webview helper
		public Gif(Context context,
				String filePath) {
			// Displays the given URL in a plain WebView; onCreate uses it to show an animated GIF
			// from the app's assets.
			super(context);
			loadUrl(filePath);
		}

	}

	@Override
	public void onPause() {		

		super.onPause();
		
		// Updates are removed only when this listener has been assigned, which avoids passing null
		// to removeUpdates.
		if (loc_listener_update_places != null)
			locationManager.removeUpdates(loc_listener_update_places);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// No items are added here; returning true still allows the menu to be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {


		case R.id.action_settings:

			// Only the settings item is handled here, by opening Config; any other item goes to
			// the default handling.
			Intent intent_settings = new Intent(this, Config.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent_settings);

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
