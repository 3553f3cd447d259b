/*
 * Shows one bus line on a Google map: its route line, its stops, and, when AppConfig.dynamicInfo
 * is on, live bus positions refreshed every five seconds. onCreate reads the trip and route ids
 * from the intent extras and starts two AsyncTasks. One loads the route line from the local
 * database and hands it to drawLine. The other queries the trip's stops, adds stop markers,
 * centres the camera on them and builds the left drawer list and its slide-in handle. A background
 * poller fetches bus rows over HTTP and posts them to the UI thread, which moves, adds and removes
 * the markers in bMarks and refreshes the drawer. onPause and onStop clear the static ithread_live
 * flag so the poller ends, and onResume clears the bus markers and starts a new poller.
 */
package com.jalterix;

import android.content.Intent;
import android.database.DatabaseUtils;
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

import app.data.AppConfig;
import app.data.CoordinateParser;
import app.data.DatabaseHelper;
import app.data.SharedStrings;
import app.drawer.DrawerMenuAdapter;
import app.ui.AppFonts;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalterix.mvk.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The map, context, stop-marker lookup and marker helpers used below are inherited, not declared
 * here.
 */
public class Bus_map_form_smart extends TheMap {

	static boolean alive=true;
	
	static LatLng ts=new LatLng(47.661564, 17.130432);
	static double lat = 46.077572375288022;
	static double lng = 18.220137143555746;
	static Marker mrk=null;
	/**
	 * Markers for draw_buses, indexed by row position in the response; static, so shared by every
	 * instance, and set to null on pause and stop so the next pass rebuilds the list.
	 */
	static ArrayList<Marker>  bus_marker=null ;
	/**
	 * Run flag for the polling loops, written on the UI thread and read by the pollers, hence
	 * volatile; being static, one instance's onPause also stops loops started by another.
	 */
	static volatile boolean ithread_live = true;
	// the bus poller that runs now; any other poller of this screen ends at its next check
	volatile Thread poller;
	/**
	 * Route id kept from onCreate so onResume can restart polling for the same route.
	 */
	static String id_vonal=null;
	/**
	 * slide_left_width is the handle's width minus one, set on the first layout pass and reused as
	 * the slide-in distance.
	 */
	int slide_left_width,slide_right_width;
	private ActionBarDrawerToggle mDrawerToggle;
	DrawerLayout mDrawerLayout;
	FrameLayout flay;
	ListView mDrawerList;
	String[] mDrawerTitles;
	/**
	 * NORMAL unless onCreate restores a saved value; written out by onSaveInstanceState.
	 */
	private int mapType = GoogleMap.MAP_TYPE_NORMAL;
	boolean menuIsOn=false;
	/**
	 * Stays null until the stop query finishes; pollers push bus positions into it only when set,
	 * and onResume restarts polling only when set.
	 */
	DrawerMenuAdapter mDrawerMapAdapter=null;
	double start_lat=46.077572375288022;
	double start_lng=46.077572375288022;
	
	
	/**
	 * Bus markers keyed by the trip id in column 6 of each poll row; only read and changed on the
	 * UI thread.
	 */
	HashMap<String, Marker> bMarks=new HashMap<String, Marker>();
	/**
	 * Stop markers in the query's stop order, so index i matches drawer row i + 1.
	 */
	final ArrayList<Marker> megallo_markers=new ArrayList<Marker>();
	
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);	
		// Must run before setContentView, which is why it comes right after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_map_smart);
		
		checkGooglePlayServicesAvailability();
		
		// Getting a reference to the map
        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // Everything below, including polling and the back button, is set up only when the map
        // fragment returns a map.
        if (map != null) {
            // An earlier instance's onPause may have left the static flag false; without this
            // reset a new poller would exit on its first check.
            ithread_live = true;
            context = this;
            bMarks=new HashMap<String, Marker>();

            final Intent intent = getIntent();
        	Bundle extras=intent.getExtras();
        	String id_jarat=extras.getString("id_jarat");
        	String id_nyomvonal=extras.getString("id_nyomvonal");
        	String vonal=extras.getString("vonal");
        	String viszony=extras.getString("viszony");
        	// The route id goes to the static field for onResume; the trip id is used only for the
        	// stop query.
        	id_vonal=id_nyomvonal;
        	    	
        	
        	((TextView) findViewById(R.id.map_vonal)).setText(" "+CoordinateParser.cleanText(vonal)   );
        	((TextView) findViewById(R.id.map_viszony)).setText(" "+CoordinateParser.cleanText(viszony)     );
        	((TextView) findViewById(R.id.map_viszony)).setTypeface(AppFonts.routeFont);
        	((TextView) findViewById(R.id.static_places)).setTypeface(AppFonts.labelTypeface);
        	

        	  LatLng lat_lng=new LatLng(lat, lng);
        	  map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        	  
        	  map.setMyLocationEnabled(true);
        	  
        	  __setInfoWindowAdapter();
                
                LatLng d=new LatLng(46.07197, 18.220396);
                
        		if (savedInstanceState != null) {
        		// Only the map type is taken from the saved state.
        		mapType = savedInstanceState.getInt("map_type", GoogleMap.MAP_TYPE_NORMAL);
       		    double new_lat = savedInstanceState.getDouble("lat");
        		double new_lng = savedInstanceState.getDouble("lng");
    		    LatLng coordinate = new LatLng(new_lat, new_lng);
    		    float zoom = savedInstanceState.getFloat("zoom", 10);
        		
        		}
        		
        		// The type applied is the restored one, or NORMAL on a first launch.
        		map.setMapType(mapType);
        		setMapUi(context);
        	  
        		__setInfoWindowAdapter();
        		setZoomControl();
                
                ((TextView) findViewById(R.id.map_viszony)).setText(" "+viszony	);
                
                TextView t=((TextView) findViewById(R.id.map_viszony));
                t.setSelected(true);
                
                
                final ImageView slideLeft =  (ImageView)this.findViewById(  R.id.slide_left  );
                { 
                	// hide the left slide handle behind the screen edge once its width is known
                    slideLeft.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                	    @SuppressWarnings("deprecation")
                	    @Override
                	    public void onGlobalLayout(  ) { 
                	        // Removing the listener makes it run once; otherwise each later layout
                	        // would push the handle off screen again after the stop task has slid
                	        // it in.
                	        slideLeft.getViewTreeObserver().removeGlobalOnLayoutListener( this  );  
                	        // Width minus one keeps a single pixel column on screen: a 40 px
                	        // handle gets leftMargin -39.
                	        slide_left_width=slideLeft.getWidth()-1;
                	        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slideLeft.getLayoutParams();
                	        lp.leftMargin = - slide_left_width;
                	        slideLeft.setLayoutParams(lp); 
                	        // Made visible only after it has been moved, so it doesn't show at
                	        // full width first.
                	        slideLeft.setVisibility(View.VISIBLE);
                	    } });

                     
                }
                
                
                
               
               (new drawline(Bus_map_form_smart.this)).execute(id_nyomvonal);
               (new setBusMgallok(Bus_map_form_smart.this)).execute(id_jarat);
        	
        	
        	
        	if(AppConfig.dynamicInfo)
        	{
        		// bus_on_map checks the same flag itself, so this check only skips the call.
        		bus_on_map(id_nyomvonal);
        	}
        	
        	
			findViewById(R.id.BACK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing leads to onPause, which stops the poller.
				Bus_map_form_smart.this.finish();
			}
			});
        	
        }
	}
	
	
	
	/**
	 * Polls the "binfj" endpoint with a trip id every five seconds, sleeping before the first
	 * fetch, and moves one marker per returned row until ithread_live turns false; unlike
	 * bus_on_map it does not check poller.
	 */
	private void draw_buses(String id_jarat){
		
		
		try {
			final String id = id_jarat;
			// Built once outside the loop; an IOException from the constructor is caught below and
			// no thread is started.
			final DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
			
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					while (ithread_live) {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e1) { e1.printStackTrace(); }
						// A fresh empty list each pass, so a failed fetch posts nothing that
						// passes the check below.
						ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
						if (helper != null) {
							
							try {
								
								data = helper.network.httpClient.fetchRows("binfj",   "" + id);
								
							} catch (IOException e) {
								e.printStackTrace();
							}
							
						}
						final ArrayList<ArrayList<String>> final_data = data;
								
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								// Row 0 must exist and have more than one column before any marker
								// work is done.
								if (final_data != null && !final_data.isEmpty()
										&& !final_data.get(0).isEmpty() && final_data.get(0).size() > 1) {
									
									/*****************marker update***********************/
									
									ArrayList<String> bus_positions_lngs = new ArrayList<String>();
									ArrayList<String> staions 			 = new ArrayList<String>();
				                	int j=0;
				                	
				                	for(ArrayList<String>i:final_data){
				                		for(String l:i ){ 
				                		}
				                	}
				                	
				                	// Recreated here because onPause and onStop set it to null.
				                	if(bus_marker==null){
				                		bus_marker=new ArrayList<Marker>();
				                	}
				                	
				                	for(ArrayList<String>i:final_data){
				                		
				                		// Here column 3 is latitude and column 2 longitude;
				                		// bus_on_map reads them the other way round. A raw
				                		// 165879000 divided by 3600000 gives 46.0775 degrees.
				                		Double bus_coord_lat=(Double.parseDouble(final_data.get(j).get(3)))/ 3600000 ;
				                		Double bus_coord_lng=(Double.parseDouble(final_data.get(j).get(2)))/ 3600000 ;            
				                		
				                		bus_positions_lngs.add(         final_data.get(j).get(4)           );
				                		staions.add(            final_data.get(j).get(5));
				                		
				                		// Markers match rows by position: a marker is added only
				                		// when row j has none yet, so a longer response adds
				                		// markers and a shorter one leaves the extra ones in
				                		// place.
				                		if(bus_marker.size()<j+1){
				                			bus_marker.add( map.addMarker(new MarkerOptions()
							                .position(new LatLng(bus_coord_lat,bus_coord_lng))
							                .snippet("").icon( BitmapDescriptorFactory.fromResource(R.drawable.bus_marker))));
				                		}
				                		
				                		// An existing marker is moved through animateMarker rather
				                		// than replaced.
				                		animateMarker(   bus_marker.get(j), new LatLng(bus_coord_lat,bus_coord_lng), false  );
				                		j++; 
				                	}
				                	
				                	 // Column 4 and column 5 values go to the drawer list in row
				                	 // order.
				                	 if(mDrawerMapAdapter!=null){
				                		 mDrawerMapAdapter.setRoute(bus_positions_lngs, staions);
				                	 }
									
									/*****************marker update-END***********************/
								}

							}
						});
						
					}
				}
			});
			
			t.start();
			
			} catch (IOException e) { e.printStackTrace(); }
		
		
		
	}
	
	
	/**
	 * http req
	 */
	void bus_on_map(final String id_vonal){
		// Starts the route poller: it fetches the "binf" rows for the route id, posts them to the
		// UI thread, then sleeps five seconds, so the first positions show without delay.
		if(AppConfig.dynamicInfo)
		{
		
		try {
			
			// Created once and reused on every pass; if the constructor throws, the catch below
			// runs and no poller starts.
			final DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
			
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					// the last received data is posted again when a request fails
					ArrayList<ArrayList<String>> data = new ArrayList<ArrayList<String>>();
					// The loop ends at its next check when ithread_live turns false or when poller
					// points at another thread or null, so a newer bus_on_map call retires the
					// older loop.
					while (ithread_live && poller == Thread.currentThread()) {
						
						if (helper != null) {
							
							try {
								synchronized (data) {
									// The route id is sent as text; an IOException leaves data
									// holding the previous response.
									data = helper.network.httpClient.fetchRows("binf",   "" + id_vonal);
								}
							} catch (IOException e) { e.printStackTrace(); }
							
						}
						// A final copy is needed for the UI runnable; the thread may already have
						// replaced data by the time the runnable runs.
						final ArrayList<ArrayList<String>> final_data = data;
								
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								// Row 0 needs at least seven columns because column 6, the trip
								// id, is the marker key.
								if (final_data != null && !final_data.isEmpty()
										&& !final_data.get(0).isEmpty() && final_data.get(0).size() > 6) {
									
									/*****************marker update***********************/
									
									ArrayList<String> bus_positions 	 = new ArrayList<String>();
									ArrayList<String> bus_positions_lngs = new ArrayList<String>();
									ArrayList<String> id_listat 		 = new ArrayList<String>();
									ArrayList<String> invalid_marker 	 = new ArrayList<String>();
									if(bMarks ==null){
										bMarks=new HashMap<String, Marker>();
									}
				                	int j=0;
				                	
				                	for(ArrayList<String>i: final_data){
				                		String id_jarat=i.get(6);
				                		
				                		// Column 2 is latitude and column 3 longitude, both
				                		// divided by 3600000: a raw 65594400 becomes 18.2207
				                		// degrees.
				                		Double bus_coord_lat=(Double.parseDouble(final_data.get(j).get(2)))/ 3600000 ;
				                		Double bus_coord_lng=(Double.parseDouble(final_data.get(j).get(3)))/ 3600000 ;            
				                		
				                		bus_positions_lngs.add(         final_data.get(j).get(4)           );
				                		bus_positions.add(            final_data.get(j).get(5));
				                		id_listat.add(id_jarat);
				                		 
				                			
				                		// A trip already on the map moves to its new position; a
				                		// new trip gets a new marker. If one response repeats a
				                		// trip id, the later row decides where that marker ends
				                		// up.
				                		Marker busnow = bMarks.get(id_jarat);
				                		
				                		if(busnow!=null){ 
				                			animateMarker(   busnow,  new LatLng(bus_coord_lat,bus_coord_lng), false  );
				                			bMarks.put(id_jarat,busnow);
				                		}else{
				                			
				                			if(!bMarks.containsKey(id_jarat)){
					                			
				                			Marker bm = map.addMarker(new MarkerOptions()
							                .position(new LatLng(bus_coord_lat,bus_coord_lng))
							                .icon( BitmapDescriptorFactory.fromResource(R.drawable.bus_marker)));
				                			
				                			bMarks.put(id_jarat,bm);
				                			}
				                			
				                		}
				                		
				                		j++; 
				                	}
				                	
				                	// Any marker whose trip id is absent from this response is
				                	// taken off the map, so an empty-but-valid response is not
				                	// possible here: the guard above has already required one row.
				                	for(Map.Entry<String, Marker> iv: bMarks.entrySet() ){
					                	String id = iv.getKey();
					                	Marker m = iv.getValue();
					                	if(!id_listat.contains(id)){
					                	  invalid_marker.add(id);
					                	  // Removed from the map as it leaves bMarks, where
					                	  // onResume would look for it.
					                	  m.setVisible(false);
					                	  m.remove();
					                	}
				                	} 
					                // Removal happens after the loop because removing entries
					                // while iterating entrySet would throw
					                // ConcurrentModificationException.
					                for(String id:invalid_marker){ 
				                			bMarks.remove(id);
				                	}
						            
									 // Column 4 and column 5 values are handed to the drawer list
									 // in row order.
									 if(mDrawerMapAdapter!=null){
				                		 mDrawerMapAdapter.setRoute(bus_positions_lngs, bus_positions);
				                	 }
									
									/*****************marker update-END***********************/
								}
							}
						});
						
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) { e.printStackTrace(); }
						
					}
			}
				});
				
				// The field must be set before start; otherwise the new thread's first check could
				// see the old value and exit at once.
				poller = t;
				t.start();
				
				}  catch (IOException e) { e.printStackTrace(); }
				
				
		
		
	  }
	}
	
	
	
	@Override
	protected void onResume() {
	    super.onResume();
	    // Polling is restarted only after the stop list has loaded and a pause or stop has cleared
	    // the flag; on the first resume after onCreate the flag is still true and nothing happens.
	    if(mDrawerMapAdapter!=null){
	    	if(!ithread_live && id_vonal!=null){
	    		
	    		// Every bus marker is taken off the map before the map is replaced, so no stale
	    		// bus stays drawn.
	    		for(Map.Entry<String, Marker> iv: bMarks.entrySet() ){
                	String id = iv.getKey();
                	Marker m = iv.getValue();
                	m.setVisible(false);
                	m.remove();
                }
	    		
	    		bMarks=new HashMap<String, Marker>();
	    		bus_marker=null;
	    		// Set before bus_on_map so the new loop passes its first check.
	    		ithread_live=true;
	    		
	    		// bus_on_map checks AppConfig.dynamicInfo again, so nothing starts when live info
	    		// is off.
	    		bus_on_map(id_vonal);
	    		
	    	}
	    }
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    // A poller busy with a fetch still posts that result once before it reaches its next
	    // check.
	    ithread_live=false;
	    // Clearing poller ends the loop even if a later onResume sets ithread_live back to true
	    // before this thread wakes.
	    poller=null;
	    mrk=null;
	    bus_marker=null;
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    // poller is left as it is here; the cleared flag alone stops the loop.
	    ithread_live=false;
	    mrk=null;
	    bus_marker=null;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    if (map != null) {
	        // These keys match the ones onCreate reads, with NORMAL and 10 as the defaults for
	        // type and zoom.
	        LatLng target = map.getCameraPosition().target;
	        float zoom = map.getCameraPosition().zoom;
	        outState.putInt("map_type", mapType);
	        outState.putDouble("lat", target.latitude);
	        outState.putDouble("lng", target.longitude);
	        outState.putFloat("zoom", zoom);	
	       
	                
	    }
	}
	
	

	  /**
	   * Loads the route geometry for the route id passed to execute and, when it arrives, hands it
	   * to the activity's drawLine on the UI thread.
	   */
	  public static class drawline extends AsyncTask<String,Void, ArrayList<ArrayList<String>> > {
		  final Bus_map_form_smart activity;
		  
		  public drawline(Bus_map_form_smart activity) {
		        this.activity = activity;
		    }
	    	@Override  
	    	 	protected void onPreExecute()
	    	 	{
	    	 		
	    	 	}
	    	 	
	    	 @Override
	    	 protected ArrayList<ArrayList<String>> doInBackground (String... args) {
	    		 
	    		 ArrayList<ArrayList<String>> ret=null;
	    		 SharedStrings ss=new SharedStrings();
	    		 try {
	    			 DatabaseHelper dt = new DatabaseHelper(activity.getApplicationContext(),ss);
		    		 ArrayList<ArrayList<String>> data=new ArrayList<ArrayList<String>>();
		    		 // args[0] is the route id; on IOException ret stays null.
		    		 ret=dt.getRouteLine(args[0]);
		    		 
	    		 }catch(IOException e){
	    			 e.printStackTrace();
	    		 }
	    		 
	    		 return ret;
	    	 }  
	    		 
	    	 @Override
	    	 protected void onPostExecute(ArrayList<ArrayList<String>> result)
	    	 {  
	    		 // A null result, from a failed database open or lookup, draws nothing.
	    		 if(result!=null){
	    			 activity.drawLine(result);
	    		      
	    		 }
	    	 }
	    	
	    }

	  /**
	   * Loads the stops of one trip from the local database, then on the UI thread adds their
	   * markers, centres the camera, fills the left drawer and slides in the drawer handle.
	   */
	  public static class setBusMgallok extends AsyncTask<String,Void, ArrayList<ArrayList<String>> > {
		  final Bus_map_form_smart activity;
		  public setBusMgallok(Bus_map_form_smart activity) {
		        this.activity = activity;
		    }
	    	@Override  
	    	 	protected void onPreExecute()
	    	 	{}  
	    	 @Override
	    	 protected ArrayList<ArrayList<String>> doInBackground (String... args) {
	    		 
	    		 ArrayList<ArrayList<String>> ret=null;
	    		 SharedStrings ss=new SharedStrings();
	    		 
	    		 try {
	    			 DatabaseHelper dt = new DatabaseHelper(activity.getApplicationContext(),ss);
		    		 ArrayList<ArrayList<String>> data=new ArrayList<ArrayList<String>>();
		    		  
		    		 // One row per stop: gps_x and gps_y as text, the stop number, the place name
		    		 // and the stop id, found through the route items that share the trip's
		    		 // run-time id and ordered by their sequence.
		    		 String query="SELECT cast(k.gps_x  as text),"+
		    			            "\t\t\t cast(k.gps_y  as text),"+ 
		    				        "\t\t\t k.kocsiallas_szam,"+
		    				        "\t\t\t f.foldhely_nev,"+
		    				        "\t\t\t k.id_kocsiallas"+
		    			                " FROM  kocsiallasok AS k"+
		    			                " INNER JOIN nyomvonal_tetelek AS ny ON  k.id_kocsiallas = ny.id_kocsiallas"+ 
		    			                " INNER JOIN jaratok AS j ON j.id_menetido = ny.id_menetido"+
		    			                " INNER JOIN foldhelyek AS f ON k.id_foldhely = f.id_foldhelyek WHERE j.id_jarat = "+DatabaseUtils.sqlEscapeString(String.valueOf(args[0]))+
		    			                " ORDER BY ny.sorrend";
		    		 
		    	    ret=dt.database.queryRows(query);
		    		 
	    		 }catch(IOException e){
	    			 e.printStackTrace();
	    		 }
	    		 
	    		 return ret;
	    	 }  
	    		 
	    	 @SuppressWarnings({ "null", "unused" })
			@Override
	    	 protected void onPostExecute(ArrayList<ArrayList<String>> result)
	    	 {  
	    		 // A null result, after an IOException, leaves the map and drawer as they are.
	    		 if(result!=null){
	    			 ArrayList<String> mgallok_neve= new ArrayList<String>();
	    			 ArrayList<String> mgallok_id= new ArrayList<String>();
	    			 ArrayList<String> mgallok_sorszam= new ArrayList<String>();
	    			 final ArrayList<String> mgallok_lattitude= new ArrayList<String>();
	    			 final ArrayList<String> mgallok_longitude= new ArrayList<String>();
	    			 
	    			 // The header entry shifts every name one place: the name of stop i sits at
	    			 // index i + 1, which the marker titles and drawer clicks rely on.
	    			 mgallok_neve.add("head");
	    			
	    			 for(ArrayList<String> line: result){    		
	    				 
	    				 // gps_x is taken as longitude and gps_y as latitude.
	    				 mgallok_longitude.add( line.get(0) );
	    				 mgallok_lattitude.add( line.get(1) );
	    				 mgallok_neve.add(line.get(3)  );
	    				 mgallok_id.add(  line.get(4)  );
	    				 mgallok_sorszam.add( line.get(2)   );
	    				   
	    				 for(String s:line     ){
	    				 }
	     			 }
	    			
	    			double meanlat=0.0;
					double meanlng=0.0;
	    			
	    			for( int i=0;i<mgallok_lattitude.size();i++    )
	    			{   
	    				// Coordinates are summed here so the camera can centre on their mean.
	    				double lat=CoordinateParser.parseCoordinate(  mgallok_lattitude.get(i)     );
	    				double lng=CoordinateParser.parseCoordinate(  mgallok_longitude.get(i)     );
	    				meanlat+=lat;
	    				meanlng+=lng;
	    				Marker m=activity.map.addMarker(new MarkerOptions()
    	                .position(new LatLng(lat,lng))
    	                .title(  mgallok_neve.get(i+1  )  )
    	                .snippet(   mgallok_sorszam.get(i)+ ". "+activity.context.getString(R.string.bus_stop)).
    	                icon(BitmapDescriptorFactory.fromResource(R.drawable.newstationinvert)));
	    				
	    				// The list index and the marker-id lookup both lead back to the same stop:
	    				// the list for drawer clicks, the lookup for info-window clicks.
	    				activity.megallo_markers.add(m);
	    				activity.megallo_markers_hs.put(m.getId(), activity.new stopid(m,mgallok_id.get(i)));
	    				
					}//for line
	    			
	    			
	    			activity.map.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
	    				@Override
	    				public void onInfoWindowClick(Marker marker) {
	    					 
	    					Intent intent = new Intent(activity,SmartActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    					
				      		  Boolean found=false;
				      		  
				      		  // Only stop markers are in the lookup, so clicking a bus marker's
				      		  // info window finds nothing and starts no activity.
				      		  for (String key : activity.megallo_markers_hs.keySet()) {
				      			  
				      			  if ( key.equals (   marker.getId()   )  ) {
				      				  
				      			    String intentid= activity.megallo_markers_hs.get(key).id;
				      			 	intent.putExtra("id_kocsiallas", intentid);
									intent.putExtra("megallo", marker.getTitle());
									found=true;
									break;
				      			  } 
				      		  }
				      		  
				      		  // SmartActivity gets the stop id and the marker title as extras.
				      		  if(found){
				      			 activity.startActivity(intent);  
				      		  }
	    				}
	    			});
	    			
                    // Mean of all stop coordinates: stops at latitudes 46.0 and 46.2 put the
                    // centre at 46.1.
                    activity.start_lat=meanlat/ mgallok_lattitude.size();
                    activity.start_lng=meanlng/ mgallok_lattitude.size();
                    
	                      activity.map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng( activity.start_lat,activity.start_lng  ), 11)  );       
	                 
                    
                 activity. mDrawerTitles = new String[] { "a", "b" , "c"    };
                     
                 activity. mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
                 activity. mDrawerList = (ListView) activity.findViewById(R.id.left_drawer);
                 // Names go in with the header entry and ids without it, so drawer row 0 is the
                 // header and row n is stop n - 1.
                 activity.mDrawerMapAdapter = new DrawerMenuAdapter(activity, activity.mDrawerTitles, activity. mDrawerTitles,mgallok_neve,mgallok_id);    
                 // Set the adapter for the list view
                 activity.mDrawerList.setAdapter(activity.mDrawerMapAdapter);
	    			 
                 // Set the list's click listener
                 activity. mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                	 @Override
                	 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                		 // row 0 is the header
                		 if (position > 0) {
                			 // Drawer row 3 gives index 2, the third stop: its marker's info
                			 // window opens and the camera zooms to 13 on its coordinates.
                			 int index = position - 1;
                			 activity.megallo_markers.get(index).showInfoWindow();
                			 activity.mDrawerLayout.closeDrawers();
                			 LatLng stop = new LatLng(CoordinateParser.parseCoordinate(mgallok_lattitude.get(index)),
                					 CoordinateParser.parseCoordinate(mgallok_longitude.get(index)));
                			 activity.map.animateCamera(CameraUpdateFactory.newLatLngZoom(stop, 13));
                		 }
                	 }
                 });
    			
	                 /**** LEFT slide ***/
    			          final ImageView slideLeft =  (ImageView)activity.findViewById(  R.id.slide_left  );
	                      
	               		  // Moves the handle right by its hidden width over one second, bringing
	               		  // it fully on screen; fillAfter keeps it there when the animation ends.
	               		  TranslateAnimation animation = new TranslateAnimation(0, activity.slide_left_width , 0, 0);
	              		  animation.setDuration(1000);
	               		  animation.setFillAfter(true);
	               		  animation.setFillEnabled(true);
	               		  animation.setInterpolator(activity.context, android.R.anim.accelerate_decelerate_interpolator);
 			
	          	 			animation.setAnimationListener(new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {}
								@Override
								public void onAnimationRepeat(Animation animation) {}
								@Override
								public void onAnimationEnd(Animation animation) {
									
									// A zero-distance animation replaces the finished one, so the
									// view is not shifted twice once its margin is set to 0.
									TranslateAnimation reset = new TranslateAnimation(0, 0, 0, 0);
		               		         reset.setDuration(1);
		               		         reset.setFillAfter(true);
		               		         reset.setFillEnabled(true);
		               		         slideLeft.startAnimation(reset); 
		               		  	     RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slideLeft.getLayoutParams();
		               		         // With the margin at 0 the real layout position now matches
		               		         // where the animation left the handle.
		               		         lp.leftMargin = 0;
		               		         slideLeft.setLayoutParams(lp); 
		               		         // The handle opens the drawer only from here on, after the
		               		         // stops have loaded.
		               		         slideLeft.setOnClickListener(new View.OnClickListener() {
		               		        	 @Override
		               		        	 public void onClick(View view) {
		               		        		activity.mDrawerLayout.openDrawer(     Gravity.LEFT    );
		               		        	 }
		               		         });
								}
							});
	          	 			slideLeft.startAnimation(animation);
	    		     
	    			}
	    	 }
	    	
	    }
}
