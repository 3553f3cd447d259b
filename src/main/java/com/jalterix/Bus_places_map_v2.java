/*
 * Shows a map of places loaded from a local database, with one marker per place, a searchable list
 * of place names, and two side drawers that a background loop refills, pausing five seconds after
 * each pass. onCreate reads the place rows into parallel lists (megallo, gps_x, gps_y, kocsiallas,
 * id_kocsiallas, distance) that share one index with megallo_markers, and then starts the refresh
 * loop. Each pass queries the rows for every id_kocsiallas, builds fresh lists for that pass and
 * hands them to setDrawerListLeft and setDrawerListRight on the UI thread. The first call of each
 * of those creates its drawer adapter and unlocks that drawer, and later calls only replace the
 * groups. onPause, onStop and onDestroy end the loop, and onResume restarts it once the left
 * adapter exists.
 */
package com.jalterix;

import app.drawer.DrawerRightExpandAdapter;
import app.drawer.DrawerStaticExpandAdapter;
import app.drawer.PlacesDrawerAdapter;
import app.drawer.StopSearchAdapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.CoordinateParser;
import app.data.DatabaseHelper;
import app.data.DatabaseHelper2;
import app.data.ListUtils;
import data.DistanceCalculator;

import app.ui.AppFonts;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalterix.mvk.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import messages.StopGroup;

@SuppressWarnings({ "unused"})
public class Bus_places_map_v2 extends TheMap implements OnItemClickListener,
		OnItemSelectedListener, OnMapClickListener {
	// Set true when the search button opens the search field and false on every touch release
	// inside that field; being static, it is shared by all instances of this screen.
	static boolean search_active = false;
	
	ArrayAdapter<String> adapter;
	Context context;

	StopSearchAdapter mpadapter;
	DrawerLayout mDrawerLayout;
	
	DrawerRightExpandAdapter dmAdapter = null;
	DrawerStaticExpandAdapter expand_adapter = null;
	// Coordinate strings per place, index-aligned with megallo; setStopMarker and onItemClick use
	// gps_y as latitude and gps_x as longitude.
	ArrayList<String> gps_x,gps_y;
	PlacesDrawerAdapter dAdapter;
	
	// Locationlistener
	LocationManager locationManager;
	LocationListener loclis;
	// Set only from the last known GPS fix in onCreate, since the registered listener ignores
	// updates; the gps_pos button moves the camera back to this point.
	double mLat, mLng;

	Circle circle;
	// The refresh loop locks on this string literal; literals are interned, so every instance of
	// this screen shares one lock and their passes never overlap.
	String mutex = "mutex";
	int slide_right_width, slide_left_width;
	
	// Maps a marker's id to its stopid pairing, filled by setStopMarker; the info window click
	// handler looks the id up to put it in the intent.
	HashMap<String, stopid> megallo_markerss = new HashMap<String, stopid>();
	
	// Static, so clearing it in one instance's lifecycle method stops the loop of any instance
	// until onCreate or onResume sets it again.
	static volatile boolean online_thread_live = true;
	// the refresh loop that runs now; any other loop of this screen ends at its next check
	volatile Thread refresher;
	static volatile boolean drawer_right_in_progress = false;
	static volatile boolean drawer_left_in_progress = false;

	static volatile boolean AsyncTask_in_progress = false;
	// True while a refresh pass holds the mutex, from before the query until after the 5 second
	// sleep.
	static volatile boolean OnlineDataForDrawer = false;
	// Cleared by a pass when the per-place lists disagree in length; the UI runnable then skips
	// both drawer updates for that pass.
	static volatile boolean drawer_data_is_ok = true;
	
	
	ArrayList<String> admegallo,adkocsiallas;
	ArrayList<ArrayList<ArrayList<String>>> adapt;
	// Per-place lists filled together in onCreate; index i in each of them, and in
	// megallo_markers, refers to the same place.
	ArrayList<String> distance, megallo,kocsiallas,id_kocsiallas;
	ArrayList<Integer> online_in_list;
	ArrayList<Marker> megallo_markers, admegallo_markers ;

	double selectedLat, selectedLng;
	
	Marker mypos = null;

	Marker on_click_location;

	// The new thread is stored in refresher before it starts, so the identity check at the loop
	// head lets only the newest loop continue.
	void setOnlineDataForDrawerList() {
		(refresher = new Thread(new Runnable() {
			@Override
			public void run() {
				// Loops until onPause, onStop or onDestroy clears online_thread_live, or until it is
				// no longer the refresher; onResume restarts it only once the left drawer adapter
				// exists, so the first start must come from elsewhere.
				while (online_thread_live && refresher == Thread.currentThread()) {
					// Holding mutex for the whole pass, including the 5 second sleep, means two
					// loops started at once never run a pass at the same time; a second thread
					// waits a full cycle.
					synchronized (mutex) {
						OnlineDataForDrawer = true;
						// adapty initialization: new lists every pass, and the UI thread is given
						// this pass's own, so it never mixes two passes.
						final ArrayList<ArrayList<ArrayList<String>>> adapt = new ArrayList<ArrayList<ArrayList<String>>>(); 
						final ArrayList<String> admegallo = new ArrayList<String>(); 
						final ArrayList<String> adkocsiallas = new ArrayList<String>(); 
						final ArrayList<Marker> admegallo_markers = new ArrayList<Marker>();
						final ArrayList<Integer> online_in_list = new ArrayList<Integer>();
						try {
							// A new helper is opened on each pass; an IOException here or in a
							// query leaves the lists as filled so far, and the UI step still runs
							// with them.
							DatabaseHelper onlineDB = new DatabaseHelper(getApplicationContext());
						
							int i = 0;
							int j=0;
							drawer_data_is_ok = true;
							// i follows the position in id_kocsiallas, and so in megallo and
							// kocsiallas; j counts only the ids that returned rows, giving each
							// one its slot in adapt.
							if (id_kocsiallas!=null)
							for(String current_id_kocsiallas : id_kocsiallas){
								// Example: for ids A, B and C where only B returns nothing,
								// online_in_list becomes 0, -1, 1 and adapt holds the rows for A
								// and then C, so the left drawer finds C's rows at adapt index 1.
								ArrayList<ArrayList<String>> adap = onlineDB.getStopsById(current_id_kocsiallas);
								if (adap !=null && adap.size()>0){
									// All four per-place lists must have the same length before
									// they are indexed with i; otherwise the pass is marked bad
									// and stops.
									if (megallo.size()==id_kocsiallas.size() && megallo_markers.size()==id_kocsiallas.size()  && kocsiallas.size()==id_kocsiallas.size()){
										admegallo.add(megallo.get(i)); 
										admegallo_markers.add(megallo_markers.get(i)); 
										adapt.add(adap); 
										adkocsiallas.add(kocsiallas.get(i)); 
										online_in_list.add(j); // megallo/kocsiallas lista elementumanak index-e
										j++; // felkeszuljon kovetkezo alkalmara
									}
									else{
										drawer_data_is_ok=false;
										break;
									}
								}else{
									online_in_list.add(-1); // ha nem talalt a db-ben, legyen -1, a setDrawerListLeft(...) method ezt kihagyja
								}
								i++;
							}
						} catch (IOException e) {
							e.printStackTrace();
						}

						
						// Drawer adapters touch views, so both updates are posted to the UI
						// thread; the left drawer gets the full per-place lists and the right
						// drawer only the places that had rows.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(admegallo!=null && adapt!=null && drawer_data_is_ok){
									setDrawerListLeft(distance,megallo,kocsiallas,megallo_markers,adapt,online_in_list);
									setDrawerListRight(admegallo,adkocsiallas,admegallo_markers,adapt,distance);
								}
							}
						});
						try {
							// An interrupt only cuts this wait short; the loop then checks its
							// flags as usual.
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						OnlineDataForDrawer = false;
					}
				}
			}
		})).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.activity_map_bus_places);
		context = this;
		// Sets again the static flag that onStop or onDestroy of an earlier instance may have
		// cleared, before the loop is started below.
		online_thread_live = true; 
		TextView start_title_views = (TextView) findViewById(R.id.textView2);
		start_title_views.setTypeface(AppFonts.titleTypeface);

		checkGooglePlayServicesAvailability();

		// All further setup, including the markers, the drawers and the refresh loop, happens only
		// when the map fragment returns a map.
		map = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		if (map != null) {
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			mLat = 46.07757237520002;
			map.getUiSettings().setCompassEnabled(false);
			map.getUiSettings().setZoomControlsEnabled(false);
			map.getUiSettings().setMyLocationButtonEnabled(false);
			map.setMyLocationEnabled(true);
	        
	        setMapUi(context);
			
			// istancing our InfoWindowAdapter
			__setInfoWindowAdapter();

			setZoomControl();

			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			// Both drawers stay locked closed until their first data arrives; setDrawerListLeft
			// and setDrawerListRight unlock them.
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

			//=== Initialize database 					
	        DatabaseHelper2 trackDB = new DatabaseHelper2(getApplicationContext(),"track.db");
	        trackDB.initDatabase("track.db");
	        
			boolean favorite_route_db_error = false;
			
			// If any of the four expected columns is missing, favorite_jrat is dropped and the
			// track tables are created again, and the error dialog below is shown.
			if ( !trackDB.hasColumn("orient","favorite_jrat") || 
					!trackDB.hasColumn("vonal_nev","favorite_jrat") ||
					!trackDB.hasColumn("sorrend","foldhelyek") ||
					!trackDB.hasColumn("viszony","favorite_jrat")	){
				trackDB.dropTable("favorite_jrat");
				trackDB.createTrackTables();
				
				favorite_route_db_error=true;
			} 
			
			// Unless Config.isDownload() is true, the error dialog appears when kocsiallasok has
			// fewer than 2 rows or when the table had to be rebuilt.
			if ((!Config.isDownload()) && ((trackDB.countRows("kocsiallasok")<2) || (favorite_route_db_error)) )
			{
				dberr_dialog().show();
			}

			final ImageView slide_right = (ImageView) findViewById(R.id.slide_right);
			final ImageView slide_left = (ImageView) findViewById(R.id.slide_left);
			// The listener removes itself on the first layout, using the method name that the
			// running platform level provides.
			slide_left.getViewTreeObserver().addOnGlobalLayoutListener(
					new OnGlobalLayoutListener() {
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							// gets called after layout has been done but before display. We can get height here; remove the listener after the first layout
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								slide_left.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							} else {
								slide_left.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
							slide_left_width = slide_left.getHeight() * 0;
							slide_right_width = slide_right.getHeight() * 0;
						}
					});

			// Starts the camera at a fixed point at zoom 11, before any GPS position is known.
			map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.095494, 20.785789), 11.0F));

			map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
				@Override
				public void onMapLongClick(LatLng latlng) {
					
				}
			});

	        // GPS services
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		    // Every callback is empty, so the updates requested with this listener change nothing
		    // on screen; only the last known fix below feeds mLat and mLng.
		    loclis = new LocationListener(){
		    	@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}	
				@Override
				public void onLocationChanged(Location location) {
				}
				@Override
				public void onProviderDisabled(String provider) {
				}
				@Override
				public void onProviderEnabled(String provider) {
				}
	        };
	        
		    final Criteria crit = new Criteria();
		    // With enabledOnly set to false, the chosen provider may be one that is switched off.
		    final String best = locationManager.getBestProvider(crit, false);
			// The last known GPS fix, if there is one, becomes the origin for the distances and
			// reveals the gps_pos button; without a fix every distance string is empty.
			Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

			double lat = 0 , lon = 0;
			if (loc != null) {
				lat = loc.getLatitude();
				lon = loc.getLongitude();
				mLat=lat;
				mLng=lon;
				ImageView gps_to_user_pos_button = (ImageView)findViewById(R.id.gps_pos);
				gps_to_user_pos_button.setVisibility(View.VISIBLE);
				gps_to_user_pos_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {	
						map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLat, mLng), 11.0F));
					}
				});
			}

			megallo = new ArrayList<String>(); kocsiallas = new ArrayList<String>(); id_kocsiallas = new ArrayList<String>();
			gps_x = new ArrayList<String>(); gps_y = new ArrayList<String>(); distance = new ArrayList<String>(); megallo_markers = new ArrayList<Marker>();
			// Column 0 of each place row is not read; columns 1 to 5 feed megallo, gps_x, gps_y,
			// kocsiallas and id_kocsiallas at the same index.
			try {
				for (ArrayList<String> place : new DatabaseHelper(getApplicationContext()).loadPlaces()) {
					megallo.add(place.get(1)); gps_x.add(place.get(2)); gps_y.add(place.get(3)); kocsiallas.add(place.get(4)); id_kocsiallas.add(place.get(5));
					// The distance takes gps_y as latitude, is multiplied by 1000 and rounded; for
					// example, a result of 0.75 becomes the string 750.
					distance.add(loc == null ? "" : "" + Math.round(DistanceCalculator.distance(lat, lon, CoordinateParser.parseCoordinate(place.get(3)), CoordinateParser.parseCoordinate(place.get(2))) * 1000));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The markers must exist before the refresh loop starts, since each pass reads
			// megallo_markers by the same index as the place lists.
			setStopMarker(gps_x, gps_y, megallo, id_kocsiallas);
			AutoCompleteTextView search_places = (AutoCompleteTextView) findViewById(R.id.search_places);
			// The search adapter is built from megallo, so the positions it reports line up with
			// megallo_markers and the gps lists.
			search_places.setAdapter(mpadapter = new StopSearchAdapter(this, megallo));
			search_places.setOnItemClickListener(this);
			setSearchHandler();
			// Starts the first refresh loop; onResume can restart the loop only after a pass has
			// created the left adapter.
			setOnlineDataForDrawerList();

			// Asks for updates every 1000 ms or 500 m for the empty listener; onDestroy removes
			// them.
			locationManager.requestLocationUpdates( best, 1000, 500, loclis);
			boolean locServiceIsAvaible = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// When GPS is off, a dialog offers the system location settings; answering no or
			// cancelling does nothing.
			if (!locServiceIsAvaible) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(context).setTitle("GPS nem elérhető")
								.setMessage("Bekapcsolja a GPS szolgáltatást?")
								.setIcon(android.R.drawable.ic_menu_add)
								.setPositiveButton("Igen", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {
										try{
											context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
										}
										catch(Exception e){
											e.printStackTrace();
										}
									}
								}).setNegativeButton("Nem", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int which) {
									}
								});
				alertDialog.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
				alertDialog.show();
			}
		
			map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick(Marker marker) {
					// The marker stored in on_click_location opens nothing; any other marker opens
					// its stand's departures, as on the other maps.
					if (!marker.equals(on_click_location)) {

						Intent intent = new Intent(context,SmartActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// Only markers made by setStopMarker are in megallo_markerss; the id
							// extra comes from that pairing and the megallo extra from the marker
							// title.
							intent.putExtra("id_kocsiallas", megallo_markerss.get(marker.getId()).id);
							intent.putExtra("megallo", marker.getTitle());
						startActivity(intent); // from_infowindow
					}
				}
			});
		
			// Replaces the adapter installed by __setInfoWindowAdapter. Returning null from
			// getInfoWindow keeps the default frame and fills it from getInfoContents, where the
			// snippet is set only when the marker has one.
			map.setInfoWindowAdapter(new InfoWindowAdapter() {
				public View getInfoContents(Marker marker) {
					View v = getLayoutInflater().inflate(R.layout.info_window, null);
	                TextView tvTitle = ((TextView)v.findViewById(R.id.title));
	                TextView tvSnippet = ((TextView)v.findViewById(R.id.snippet));
	                tvTitle.setText(marker.getTitle());
	                if (marker.getSnippet()!=null){
		                tvSnippet.setText(marker.getSnippet());
	                }
	                return v;
				}
				@Override
				public View getInfoWindow(Marker marker) {
					return null;
				}
			});			
		}
	}

	// Loads the gps_load animation onto the gps_load image and starts it; the listener reacts to
	// no event.
	void animateMain() {
		Animation rotAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.gps_load);
		ImageView image = (ImageView) findViewById(R.id.gps_load);
		image.setAnimation(rotAnim);
		rotAnim.start();
		rotAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	// Builds one row per record of every place that had rows, sorts them with ListUtils.sortRows
	// and splits them into up to five groups by the number in record field 7. Synchronized on the
	// activity, as setDrawerListLeft is.
	synchronized void setDrawerListRight(ArrayList<String> admegallo, ArrayList<String> adkocsiallas, ArrayList<Marker> admegallo_markers, ArrayList<ArrayList<ArrayList<String>>> adapt, ArrayList<String>distance ){
		String pattern = context.getString(R.string.dtime_pattern);
		ArrayList<ArrayList<String>> groups_source = new ArrayList<ArrayList<String>>();
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
		
		int i = 0;
		for (String kocsi: adkocsiallas){
			// adapt and adkocsiallas share the index i, since the refresh pass filled both in the
			// same step.
			for(ArrayList<String>vd: adapt.get(i)){
				// Rows with fewer fields are skipped rather than built into a drawer row; field 8 is
				// the last one read.
				if (vd.size()>=9)
				try {
					String stop_name = adkocsiallas.get(i);
					String stop_megallo_felirat = admegallo.get(i);
					
					// Field 2 is parsed with the dtime_pattern string; a record that does not
					// parse is skipped after its error is printed.
					String vir_ido_date_time_str = vd.get(2);
					Date vir_ido_datumido = sdf.parse(vir_ido_date_time_str);
				    String d_elso = vir_ido_datumido.getSeconds()+"";
					int min = vir_ido_datumido.getMinutes();
					int hour = vir_ido_datumido.getHours();
					int day = vir_ido_datumido.getDay();
				    long d = vir_ido_datumido.getTime();
				    
					// Row layout: 0 the parsed time in ms, 1 the megallo name, 2 and 10 the
					// kocsiallas value, 3 to 5 the record's fields 0 to 2, 6 and 7 its fields 6
					// and 7, 8 the hour, 9 the minute, 11 its field 8, and 12 the place index i,
					// used later to pick the marker.
					ArrayList<String> help = new ArrayList <String >(Arrays.asList(
							d+"",stop_megallo_felirat, kocsi, vd.get(0), vd.get(1), vd.get(2), ""+vd.get(6),""+vd.get(7),hour+"",min+"",stop_name, vd.get(8),i+""));
				    groups_source.add(help);
				} catch (ParseException e1) {
					e1.printStackTrace();
				}	
			}
			i++;
		}
		
		ArrayList<ArrayList<String>> source = ListUtils.sortRows(groups_source);
		
		// Group ids from 0 to 4
		SparseArray<StopGroup> groups = new SparseArray<StopGroup>();
		
		StopGroup gr_010 = null;
		StopGroup gr_1020 = null;
		StopGroup gr_2030 = null;
		StopGroup gr_3060 = null;
		StopGroup gr_60 = null;

		for(ArrayList<String> vd2:source ){
			// Buckets by field 7: up to 10, 11 to 20, 21 to 30, 31 to 60, and above 60. For
			// example, 25 lands in gr_2030 and 61 in gr_60; each group is created on first use.
			int delay = CoordinateParser.toInt(vd2.get(7));
			if (delay <= 10 ){
			    if (gr_010 == null)
			    	gr_010 = new StopGroup(0);
			    gr_010.stops.add(vd2);	
			    // Field 12 holds the index into admegallo_markers, so each row gets the marker of
			    // its own place.
			    gr_010.markers.add(admegallo_markers.get(CoordinateParser.toInt(vd2.get(12))));
			}
			else if (delay <= 20 ){
			    if (gr_1020 == null)
			    	gr_1020 = new StopGroup(1);
			    gr_1020.stops.add(vd2);	
			    gr_1020.markers.add(admegallo_markers.get(CoordinateParser.toInt(vd2.get(12))));
			}
			else if (delay <= 30 ){
			    if (gr_2030 == null)
			    gr_2030 = new StopGroup(2);
			    gr_2030.stops.add(vd2);
			    gr_2030.markers.add(admegallo_markers.get(CoordinateParser.toInt(vd2.get(12))));
			}
			else if (delay <=60){
			    if (gr_3060 == null)
			    	gr_3060 = new StopGroup(3);
			    gr_3060.stops.add(vd2);
			    gr_3060.markers.add(admegallo_markers.get(CoordinateParser.toInt(vd2.get(12))));
			}
			else {
			    if (gr_60 == null)
			    	gr_60=new StopGroup(4);
			    gr_60.stops.add(vd2);
			    gr_60.markers.add(admegallo_markers.get(CoordinateParser.toInt(vd2.get(12))));
			}
		}
		// Only non-empty groups are appended, with keys numbered without gaps: if only the 11 to
		// 20 group and the over 60 group exist, they get keys 0 and 1, while their StopGroup
		// numbers stay 1 and 4.
		int group_id = 0;
		if ( gr_010 != null )
			groups.append(group_id++,gr_010);
		if ( gr_1020 != null )
		  groups.append(group_id++,gr_1020);
		if ( gr_2030 != null )
		  groups.append(group_id++,gr_2030);
		if ( gr_3060 != null )
		  groups.append(group_id++,gr_3060);
		if ( gr_60 != null )
		  groups.append(group_id++,gr_60);
		

		// Later calls only swap the groups; the header, lock mode and adapter are set up once, so
		// the header is never added twice.
		if (dmAdapter!=null){
			dmAdapter.setGroups(groups);
		} else {
			final ExpandableListView right_drawer = (ExpandableListView) findViewById(R.id.right_drawer);
		   	LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View headerView = inflater.inflate(R.layout.header_list_map_static_right, null,false);
	        right_drawer.addHeaderView(headerView,null,false);
			right_drawer.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			// Unlocks the right drawer now that it has content.
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, right_drawer);
			
			dmAdapter = new DrawerRightExpandAdapter(this,groups,map,mDrawerLayout, context);
			right_drawer.setAdapter(dmAdapter);

			final ImageView slide_right = (ImageView) findViewById(R.id.slide_right);
			TranslateAnimation t = new TranslateAnimation(0, slide_right_width, 0, 0);
			t.setDuration(1000);
			t.setFillAfter(true);
			t.setFillEnabled(true);
			t.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
			// When the slide ends, the right handle is set to GONE on both platform branches.
			t.setAnimationListener(new AnimationListener() {
				@SuppressLint("NewApi")	@Override
				public void onAnimationStart(Animation animation) {
				}
				@SuppressLint("NewApi")	@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@SuppressLint("NewApi")	@Override
				public void onAnimationEnd(Animation animation) {
					if (context!=null){ 
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							slide_right.setVisibility(View.GONE);
						} else {
							// The animation did not change the View visibility, so we
							// have to do it by ourselves
							slide_right.setVisibility(View.GONE);
						}
					}
				}
			});
			slide_right.startAnimation(t);
		}
	}
	
	// Makes one group per place, keyed by i, holding its megallo name, kocsiallas value, marker
	// and distance, plus its first rows when online_in_list has an entry for every place and that
	// entry is not -1.
	synchronized void setDrawerListLeft(ArrayList<String> distance, ArrayList<String> megallo, ArrayList<String> kocsiallas, ArrayList<Marker> megallo_markers, ArrayList<ArrayList<ArrayList<String>>> adapt, ArrayList<Integer> online_in_list){
		SparseArray<StopGroup> groups = new SparseArray<StopGroup>();

		int i = 0;
		for (String kocsiallas_id: kocsiallas){
			StopGroup stopgroup = new StopGroup(megallo.get(i), kocsiallas_id, megallo_markers.get(i),distance.get(i) );
			// A pass whose query failed part way leaves online_in_list short, so every group is
			// then built with no rows.
			if (adapt !=null && adapt.size()>0 && kocsiallas.size()== online_in_list.size() && online_in_list.get(i)>=0){
				int j = 0;
				int adapt_index = online_in_list.get(i);
				
				if ( adapt_index <= adapt.size())
					for (ArrayList<String>vd: adapt.get(adapt_index)){
						stopgroup.stops.add(vd);
						if (j>1)
							break;
						j++;
					}
			} 
			groups.append(i, stopgroup);
			i++;
		}		
		if (expand_adapter != null) {
			// The flag is set around setGroups, so a call that arrives while it is true leaves the
			// groups as they were.
			if ( !drawer_left_in_progress ) {
				drawer_left_in_progress=true;
				expand_adapter.setGroups(groups);
				drawer_left_in_progress=false;
			}	
		} else {
			
			final ExpandableListView left_drawer = (ExpandableListView) findViewById(R.id.left_drawer);
		   	LayoutInflater inflater0 = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View headerView = inflater0.inflate(R.layout.header_list_map_static_left, null,false);
	        // The header and adapter are created on the first call only; the left drawer is then
	        // unlocked by gravity.
	        left_drawer.addHeaderView(headerView,null,false);
			left_drawer.setChoiceMode(ExpandableListView.CHOICE_MODE_SINGLE);
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
			
			// Once this adapter exists, onResume is allowed to restart the refresh loop.
			expand_adapter = new DrawerStaticExpandAdapter(this,groups,map,mDrawerLayout, context, left_drawer);
			left_drawer.setAdapter(expand_adapter);
			
			final ImageView slide_left = (ImageView) findViewById(R.id.slide_left);
			TranslateAnimation t = new TranslateAnimation(0, slide_left_width, 0, 0);
			t.setDuration(1000);
			t.setFillAfter(true);
			t.setFillEnabled(true);
			t.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
			t.setAnimationListener(new AnimationListener() {
				@SuppressLint("NewApi")	@Override
				public void onAnimationStart(Animation animation) {}
				
				@SuppressLint("NewApi")	@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@SuppressLint("NewApi")	@Override
				public void onAnimationEnd(Animation animation) {
					// The left handle ends INVISIBLE and keeps its space, unlike the right handle,
					// which becomes GONE.
					if (context!=null){ 
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							slide_left.setVisibility(View.INVISIBLE);
						} else {
							// The animation did not change the View visibility, so we
							// have to do it by ourselves
							slide_left.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			slide_left.startAnimation(t);
		}
    }

	// Adds one marker per gps_y entry, with gps_y as latitude and gps_x as longitude, so gps_x,
	// megallo and megallo_ids must be at least as long as gps_y. Each marker is appended to
	// megallo_markers in the same order and registered in megallo_markerss by its id.
	void setStopMarker(ArrayList<String>gps_x, ArrayList<String>gps_y, 	ArrayList<String>megallo, ArrayList<String>megallo_ids) {
		int i=0;
		for(String stop: gps_y){
			Marker marker_mak = map.addMarker(new MarkerOptions().position(new LatLng(CoordinateParser.parseCoordinate(stop),CoordinateParser.parseCoordinate(gps_x.get(i))))
					.title(megallo.get(i))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.newstationinvert))); 
			
			megallo_markerss.put(marker_mak.getId(), 
					new stopid(marker_mak, megallo_ids.get(i)));
			
			megallo_markers.add(marker_mak);
			i++;
		} 
	
	}
 
	// The search layout starts INVISIBLE; the searchv button reveals it, focuses the field and
	// asks for the keyboard.
	void setSearchHandler() {
		findViewById(R.id.search_layout).setVisibility(View.INVISIBLE);
		
		final EditText search_places = (EditText)findViewById(R.id.search_places);
		final InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		/* Search button on click listener */
		findViewById(R.id.searchv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				search_places.setVisibility(View.VISIBLE);
				findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
				imm.showSoftInput(search_places,  android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
				search_active = true;
				search_places.requestFocus();
			}
		});
		search_places.setOnTouchListener( new OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	            final int DRAWABLE_RIGHT = 2;

	            if(event.getAction() == MotionEvent.ACTION_UP) {
	            	search_active = false;
	                // Compound drawable index 2 is the right-hand one. A touch on it clears the
	                // text and closes the search; a touch left of it shows the search layout.
	                // Calls getBounds on it, so a right drawable must be set.
	                if(event.getX() >= (search_places.getRight() - search_places.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
						search_places.setText("");
						search_places.clearFocus();
	                	search_places.setVisibility(View.GONE);
	                	findViewById(R.id.search_layout).setVisibility(View.INVISIBLE);
	                	findViewById(R.id.searchv).setVisibility(View.VISIBLE);
	                    return true;
	                } else {
	                    findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
	                }
	            }
	            return false;
	        }
	    });
	}

	// Builds a dialog that cannot be cancelled and shows the app_is_installing view; Ok only
	// closes it.
	Dialog dberr_dialog() {
		AlertDialog.Builder dialog_builder_error = new AlertDialog.Builder(this);
		View db_error = getLayoutInflater().inflate(R.layout.app_is_installing, null);
		dialog_builder_error.setView(db_error).setTitle(context.getString(R.string.error))
		    .setMessage( context.getString(R.string.database_empty))
		    .setCancelable(false)
		    .setIcon(android.R.drawable.ic_menu_add)
		    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int whichButton) {
		          }
		     });
		return dialog_builder_error.create();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts only when the left adapter exists and the loop has been stopped.
		if (expand_adapter !=null )
		if (!online_thread_live){
			online_thread_live = true;
			setOnlineDataForDrawerList();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press closes any open drawer and is consumed; when both drawers are closed,
		// the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			if (mDrawerLayout.isDrawerOpen(Gravity.LEFT) || mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
				mDrawerLayout.closeDrawers();
				return true;
			}
		}	
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		online_thread_live = false;
		// The updates asked for in onCreate are released with the screen.
		if (loclis != null) locationManager.removeUpdates(loclis);
	} 	

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping ends the loop at its next check; refresher is left as it is.
		online_thread_live = false;
	}
	
	@Override
	protected void onPause() {
		// Clearing refresher as well ends a loop even if onResume sets online_thread_live again
		// before the loop checks it, since that loop is no longer the refresher.
		online_thread_live = false;
		refresher = null;
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:
			// The settings item is consumed with no action.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onMapClick(LatLng latlng) {
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The chosen name is looked up through mpadapter.findPosition, whose index must line up
		// with megallo_markers, gps_y and gps_x as built in onCreate; the camera then moves to
		// that place at zoom 13 with its info window open.
		String item = (String)parent.getItemAtPosition(position); // selected marker name
		int search_id = mpadapter.findPosition(item);
		Marker marker = megallo_markers.get(search_id);
		marker.showInfoWindow(); 
		LatLng new_latlng = new LatLng(CoordinateParser.parseCoordinate(gps_y.get(search_id)), CoordinateParser.parseCoordinate(gps_x.get(search_id)));
		map.animateCamera(CameraUpdateFactory.newLatLngZoom( new_latlng, 13.0F));
	}

}
