/*
 * Shows one bus line on a Google map: onCreate reads the line's stops from the launching intent,
 * puts a marker per stop, fills the side drawer with the stop list, and centres the camera on the
 * stops' average position. A background task loads the route geometry and draws it, while
 * bus_on_map starts a thread that polls vehicle positions every five seconds and moves, adds or
 * hides one marker per vehicle on the UI thread. The lifecycle methods start and stop that thread
 * through the static ithread_live flag and the poller field, and tapping a stop's info window
 * opens SmartActivity for that stop.
 */
package com.jalterix;

import app.drawer.DrawerMenuAdapter;
import app.data.AppConfig;
import app.data.CoordinateParser;
import app.data.DatabaseHelper;
import app.data.ListUtils;
import app.data.SharedStrings;
import app.ui.AppFonts;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalterix.mvk.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Bus_map extends TheMap {
	double metersoverlay;
	static boolean alive = true;
	
	static LatLng ts = new LatLng(47.661564, 17.130432);
	static double lat = 46.07757237528802;
	static double lng = 18.220137143555746;
	static Marker mrk = null;
	/**
	 * Static, so it is shared by every instance of this screen; onCreate and onResume set it,
	 * while onPause and onStop clear it.
	 */
	static boolean ithread_live = true;
	// the tracking loop that runs now; any other loop of this screen ends at its next check
	volatile Thread poller;
	DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ActionBarDrawerToggle mDrawerToggle;
	private String[] mDrawerTitles;
	private int mapType = GoogleMap.MAP_TYPE_NORMAL;
	
	boolean menuIsOn = false;
	DrawerMenuAdapter dAdapter = null;
	ArrayList<Marker> bus_marker = null;
	/**
	 * Replaced on every pass of the polling loop with the rows just fetched.
	 */
	ArrayList<ArrayList<String>> bus_coord;
	/**
	 * Both are overwritten in onCreate with the average of the stop coordinates.
	 */
	double start_lat = 46.07757237528802;
	double start_lng = 46.07757237528802;
	GroundOverlayOptions newarkMap;
	static String id_vonal = null;

	String id_jarat;
	int slide_left_width;
	int slide_right_width;
	FrameLayout flay;
	/**
	 * Vehicle markers keyed by column 6 of each polled row; onResume sets it to null and the next
	 * UI update builds a new map.
	 */
	HashMap<String, Marker> bMarks = new HashMap<String, Marker>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hide the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		checkGooglePlayServicesAvailability();

		/** Getting a reference to the map */
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

		// Everything, including polling, depends on the map; without it dAdapter stays null, so
		// onResume does not start polling either.
		if (map != null) {
			bus_marker = new ArrayList<Marker>();
			this.bMarks = new HashMap<String, Marker>();
			Bundle extras = getIntent().getExtras();

			// Set again here because an earlier instance's onPause or onStop may have left the
			// shared flag false.
			ithread_live = true;
			dAdapter = null;
			id_jarat = extras.getString("jid");
			ArrayList<String> mgallo = extras.getStringArrayList("mgallo");
			ArrayList<String> gps_x = extras.getStringArrayList("gps_x");// x # long
			ArrayList<String> gps_y = extras.getStringArrayList("gps_y");// y # lat
			ArrayList<String> kocsiallas_szam = extras.getStringArrayList("kocsiallas_szam");
			ArrayList<String> id_megallo = extras.getStringArrayList("id_kocsiallas");
			String vonal = extras.getString("vonal");
			String viszony = extras.getString("viszony");
			ArrayList<String> route = new ArrayList<String>();
			id_vonal = extras.getString("id_vonal");
			context = this;
			// The placeholder keeps stop i at route index i + 1, which matches both the drawer
			// rows and the marker titles below.
			route.add("head");
			for (String mg : mgallo) {
				route.add(mg);
			}

			
			for (String gg: gps_y) {
			}
			mDrawerTitles = new String[] { "a", "b", "c" };
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerList = (ListView) findViewById(R.id.left_drawer);
			dAdapter = new DrawerMenuAdapter(this, mDrawerTitles, mDrawerTitles, route, id_megallo);
			mDrawerList.setAdapter(dAdapter);

			// /--------------ANIMATION-----------------------------------------------------------
			final ImageView img_logo_a = (ImageView) findViewById(R.id.slide_left);

			ViewTreeObserver vtt = img_logo_a.getViewTreeObserver();
			vtt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// Removed at once so the slide-in runs only once, after the first layout, when
					// the image's width is known.
					img_logo_a.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					// With width 60 the margin becomes -59, leaving one pixel column on screen,
					// and the animation then slides it 59 pixels fully into view.
					slide_left_width = img_logo_a.getWidth() - 1;
					RelativeLayout.LayoutParams vglp = (RelativeLayout.LayoutParams) img_logo_a.getLayoutParams();
					vglp.leftMargin = -slide_left_width;
					img_logo_a.setLayoutParams(vglp);
					img_logo_a.setVisibility(View.VISIBLE);

					TranslateAnimation ta_a = new TranslateAnimation(0, slide_left_width, 0, 0);
					ta_a.setDuration(1000);
					ta_a.setFillAfter(true);
					ta_a.setFillEnabled(true);
					ta_a.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
					ta_a.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The zero translation replaces the filled offset while the margin
							// goes to 0, so the drawn and real positions match and the click area
							// lies where the image is seen.
							TranslateAnimation tx = new TranslateAnimation(0, 0, 0, 0);
							tx.setDuration(1);
							tx.setFillAfter(true);
							tx.setFillEnabled(true);
							img_logo_a.startAnimation(tx);
							RelativeLayout.LayoutParams vglp = (RelativeLayout.LayoutParams) img_logo_a.getLayoutParams();
							vglp.leftMargin = 0;
							img_logo_a.setLayoutParams(vglp);
							img_logo_a.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									mDrawerLayout.openDrawer(Gravity.LEFT);
									
								}
							});

						}

					});
					// /--------------ANIMATION-----------------------------------------------------------
					img_logo_a.startAnimation(ta_a);

				}
			});

			LatLng hello = new LatLng(lat, lng);
			map.setMapType(GoogleMap.MAP_TYPE_HYBRID);

			// Pairs the lists index by index, so each entry is [x, y], that is, [longitude,
			// latitude].
			ArrayList<ArrayList<String>> citydata = ListUtils.zip(new ArrayList[] { gps_x, gps_y });

			ArrayList<Marker> megallo_markers = new ArrayList<Marker>();
			TextView tstatic = (TextView) findViewById(R.id.static_places);
			tstatic.setTypeface(AppFonts.labelTypeface);

			map.getUiSettings().setZoomControlsEnabled(false);
			double lato = 0.0;
			double longo = 0.0;
			// Sums the coordinates for the camera centre while adding one marker per stop, with
			// the title taken from route at i + 1.
			for (int i = 0; i < citydata.size(); i++) {

				double lng = CoordinateParser.parseCoordinate(citydata.get(i).get(0));
				double lat = CoordinateParser.parseCoordinate(citydata.get(i).get(1));
				lato = lato + lat;
				longo = longo + lng;
				Marker M_megallo = map.addMarker(new MarkerOptions()
						.position(new LatLng(lat, lng))
						.title(route.get(i + 1))
						.snippet(kocsiallas_szam.get(i) + ". " + context.getString(R.string.bus_stop))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.newstationinvert)));
				megallo_markers.add(M_megallo);
				// Links the map marker's id to the stop id, which the info window click below
				// needs to find the stop.
				this.megallo_markers_hs.put(M_megallo.getId(),new stopid(M_megallo,id_megallo.get(i)));
			}
			
			map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				
				@Override
				public void onInfoWindowClick(Marker marker) {

					Intent intent = new Intent(Bus_map.this,SmartActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					

					Boolean is_ok = false;
					// Only stop markers are in this map, so a tapped vehicle marker finds no entry
					// and opens nothing.
					for (String marker_id : megallo_markers_hs.keySet()) {
						if (marker_id.equals(marker.getId())) {
							intent.putExtra("id_kocsiallas",megallo_markers_hs.get(marker_id).id);
							intent.putExtra("megallo", marker.getTitle());
							is_ok  = true;
							break;
						}
					}
					if (is_ok) startActivity(intent);
				}
			});
			
			// With two stops at latitudes 46.0 and 46.2 the centre latitude is 46.1; with no stops
			// both divisions give NaN.
			start_lat = lato / citydata.size();
			start_lng = longo / citydata.size();
			TextView map_vonal = (TextView) findViewById(R.id.map_vonal);
			map_vonal.setText(" " + vonal);
			TextView map_viszony = (TextView) findViewById(R.id.map_viszony);
			map_viszony.setText(" " + viszony);
			map_viszony.setSelected(true);
			map_viszony.setTypeface(AppFonts.routeFont);
			final ArrayList<ArrayList<String>> gps_final = citydata;

			mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position 0 is the "head" row
					if (position > 0) {
						// The drawer row at position 3 is stop index 2, because row 0 is the head
						// entry.
						int marker_id = position - 1;
						megallo_markers.get(marker_id).showInfoWindow();
						mDrawerLayout.closeDrawers();
						// Entry index 1 holds the latitude and index 0 the longitude, the reverse
						// of LatLng's argument order.
						LatLng center = new LatLng(CoordinateParser.parseCoordinate(gps_final.get(marker_id).get(1)), CoordinateParser.parseCoordinate(gps_final.get(marker_id).get(0)));
						map.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 13));
					}

				}

			});

			setMapUi(context);
			__setInfoWindowAdapter();

			setZoomControl();

			LatLng center = new LatLng(this.start_lat, this.start_lng);

			map.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 11));

			// Only the map type from the saved state is applied below; at 271 it replaces the
			// hybrid type set earlier, and NORMAL applies when nothing was saved.
			if (savedInstanceState != null) {
				this.mapType = savedInstanceState.getInt("map_type", GoogleMap.MAP_TYPE_NORMAL);
				double lat = savedInstanceState.getDouble("lat");
				double lng = savedInstanceState.getDouble("lng");
				hello = new LatLng(lat, lng);
				float zoom_me2 = savedInstanceState.getFloat("zoom", 10);
			}
			map.setMapType(this.mapType);
			// The route line loads in the background while polling starts, so vehicles may show
			// before the line is drawn.
			new drawline().execute(new String[] {id_vonal });
			bus_on_map();
		}

	}

	/**
	 * Starts a new polling thread only when dynamic info is enabled; a DatabaseHelper IOException
	 * is printed and no thread starts.
	 */
	void bus_on_map() {

		if (AppConfig.dynamicInfo) {
			DatabaseHelper dbHelper;
			try {
				dbHelper = new DatabaseHelper(getApplicationContext());
				Thread fx = (new Thread(new Runnable() {
					public void run() {
						// ithread_live is static and shared by every instance; onPause and onStop
						// clear it to end this loop, and onResume sets it again before starting a
						// new thread, which takes over from this one. The loop only sees the change
						// after its current sleep, so a stopped thread may still run one more poll.
						while (ithread_live && poller == Thread.currentThread()) {
							
							// A fresh list each pass, so a failed fetch leaves an empty list,
							// which the UI check below skips.
							bus_coord = new ArrayList<ArrayList<String>>();
							if ((dbHelper) != null)
							{try {
								synchronized (bus_coord) {
									bus_coord = dbHelper.network.httpClient.fetchRows("binf",id_vonal+"");
									
								}
							} catch (IOException e) {
								e.printStackTrace();
							}}
							
							// The UI runnable needs a final reference, and this one keeps the rows
							// of this pass even if the next pass replaces bus_coord.
							final ArrayList<ArrayList<String>> bus_coord_final = bus_coord;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Updates only when rows arrived and the first row has at
									// least seven fields, so index 6 exists there.
									if (bus_coord_final != null && !bus_coord_final.isEmpty() && !bus_coord_final.get(0).isEmpty() && bus_coord_final.get(0).size() > 6 ) {

										ArrayList<String> b_name = new ArrayList<String>();
										ArrayList<String> b_number = new ArrayList<String>();
										ArrayList<String> b_id = new ArrayList<String>();
										ArrayList<String> bdel = new ArrayList<String>();
										String jarat;
										double lat, lng;
										Marker bm;
										// onResume sets bMarks to null, so the first update after
										// resuming starts an empty map.
										if (bMarks == null) {
											bMarks = new HashMap<String, Marker>();
										}
										int i = 0;
										for (ArrayList<String> b_kocsi: bus_coord_final) {
											
											// Each row holds latitude at 2, longitude at 3, name
											// at 4, number at 5 and the vehicle key at 6.
											jarat = b_kocsi.get(6);
											// coordinates arrive as degrees * 3600000
											lat = Double.valueOf(bus_coord_final.get(i).get(2)) / 3600000.0;// lat

											// A value of 165600000 becomes 165600000 / 3600000 =
											// 46.0 degrees.
											lng = Double.valueOf(bus_coord_final.get(i).get(3)) / 3600000.0;// lng
											b_name.add(bus_coord_final.get(i).get(4));
											b_number.add(bus_coord_final.get(i).get(5));
											b_id.add(jarat);
											bm = bMarks.get(jarat);
											// A known vehicle slides to its new position and keeps
											// its marker; an unknown key gets a new bus marker.
											if (bm != null) {
												animateMarker(bm, new LatLng(lat, lng), false);
												bMarks.put(jarat, bm);
											}
											else {
												if (!bMarks.containsKey(jarat)) {

													Marker mapMarker = map.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
															.icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_marker)));
													bMarks.put(jarat, mapMarker);

													
												}
											}
											i++;
										}
										// Keys are collected first and removed after the loop,
										// because removing from bMarks while iterating its entry
										// set would throw ConcurrentModificationException.
										ArrayList<String> del_list = new ArrayList<String>();
										for(Map.Entry<String, Marker> bm_entry : bMarks.entrySet()) {
										    String mid = bm_entry.getKey();
										    Marker mr = bm_entry.getValue();
										    if (!b_id.contains(mid)) {
										    	del_list.add(mid);
										    	// A vehicle missing from this poll is hidden but not
										    	// removed from the map.
										    	mr.setVisible(false);
										    }
										    
										}
										for (String mid : del_list) {
											bMarks.remove(mid);
										}


										// The drawer gets the names and numbers of the vehicles in
										// this poll.
										if (dAdapter!=null) dAdapter.setRoute(b_name, b_number);
									}
								}

							});
							// Five seconds between polls; an interrupt is only printed, and the
							// loop goes on while its condition holds.
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

					}
				}));
				// Assigned before start so the new loop passes its own check, and any older loop
				// sees a different poller and ends.
				poller = fx;
				fx.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		

	}

			}

	/**
	 * Loads the route geometry for a line id off the UI thread and hands it to drawLine; an
	 * IOException yields null and nothing is drawn.
	 */
	public class drawline extends AsyncTask<String, Void, ArrayList<ArrayList<String>>> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected ArrayList<ArrayList<String>> doInBackground(String... params) {
			ArrayList<ArrayList<String>> jiti = null;
			SharedStrings strings = new SharedStrings();
			try {
				DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext(), strings);
				jiti = dbHelper.getRouteLine(params[0]);

			} catch (IOException e) {
				e.printStackTrace();
				jiti = null;
			}
			return jiti;
		}

		@Override
		protected void onPostExecute(ArrayList<ArrayList<String>> result_array) {
			if (result_array != null) {
				drawLine(result_array);
			}
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts polling only when setup finished in onCreate and an earlier pause or stop
		// cleared the flag.
		if (dAdapter != null && !ithread_live) {
			ithread_live = true;
			if (bMarks != null) {
				// Takes every vehicle marker off the map, so the restarted poll adds fresh ones.
				for ( Map.Entry<String, Marker> be : bMarks.entrySet()) {
					String b = be.getKey();
					Marker mr = be.getValue();
					mr.setVisible(false);
					mr.remove();
					
				}
			}
			bus_marker = new ArrayList<Marker>();
			bMarks = null;
			bus_on_map();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ithread_live = false;
		// Clearing poller also ends the loop at its next check, even if ithread_live is set again
		// before that.
		poller = null;
		mrk = null;
		bus_marker = null;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the flag but leaves poller, which onPause has already cleared.
		ithread_live = false;
		mrk = null;
		bus_marker = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (map != null) {
			/** Save off the type of Map */
			/** Put the double lat/long into the icicle */
			LatLng target = map.getCameraPosition().target;
			float zoom_me = map.getCameraPosition().zoom;

			outState.putInt("map_type", this.mapType);
			outState.putDouble("lat", target.latitude);
			outState.putDouble("lng", target.longitude);
			outState.putFloat("zoom", zoom_me);
		}
	}

	private void get_latee() {

	}



	

}
