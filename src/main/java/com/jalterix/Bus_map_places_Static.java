/*
 * Shows on a Google map the bus stands of one place chosen on the previous screen, and fills two
 * side drawers with the rows the database holds for each stand. onCreate reads the place id and
 * name from the intent, sets up the map and analytics, and runs getDataDB_stop_list. That task
 * queries the stands in the background, then on the UI thread adds one marker per stand, centres
 * the camera, wires the info windows and starts the refresh loop. Every 5 seconds the loop reads
 * each stand's rows and hands fresh lists to setDrawerListLeft (one group per stand) and
 * setDrawerListRight (all rows bucketed by a numeric column). The parallel lists megallo,
 * id_kocsiallas, kocsiallas and megallo_markers share one index per stand, and the loop is stopped
 * by onPause/onDestroy and restarted by onResume.
 */
package com.jalterix;

import app.data.CoordinateParser;
import app.data.DatabaseHelper;
import app.data.ListUtils;
import app.data.SharedStrings;
import app.drawer.DrawerLeftExpandAdapter;
import app.drawer.DrawerRightExpandAdapter;
import app.drawer.EmptyAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalterix.mvk.R;

import app.ui.AppFonts;

import handler.AppTrack;
import handler.TrackerIds;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Iterator;

import messages.StopGroup;

public class Bus_map_places_Static extends TheMap {

/**
 * The activity itself, set in onCreate; the loader and drawer code use it for strings, toasts and
 * starting activities.
 */
Context context;

 final static int ORIENT_LEFT_TO_RIGHT = 0;
  final static int ORIENT_RIGHT_TO_LEFT = 1;
  
	/**
	 * Camera target used at zoom 6 in onCreate, before any stand is loaded.
	 */
	static double lat = 46.07757237528802;
	static double lng = 18.220137143555746;
	/**
	 * Replaced in onPostExecute by the mean position of the loaded stands.
	 */
	double start_lat = 46.07757237528802;
	double start_lng = 18.220137143555746;
	
	/**
	 * Place name from the "foldhely" extra; it is the header text, the analytics event label, the
	 * title of every stand marker and each entry of megallo.
	 */
	String fldhely ;

	
	/**
	 * Marker id to stopid; the info window click listener looks the clicked marker up here to get
	 * the stand id it passes on. onPreExecute does not reset this map.
	 */
	HashMap<String, stopid> megallo_markerss = new HashMap<String, stopid>();
	/**
	 * Entry k of megallo, id_kocsiallas, kocsiallas and megallo_markers describes the same stand,
	 * in query row order; onPostExecute fills them and the refresh loop reads them by that shared
	 * index.
	 */
	ArrayList<String> megallo = new ArrayList<String>();
	ArrayList<String> id_kocsiallas = new ArrayList<String>();
	/**
	 * Replaced on each refresh pass with the ids of the stands that had rows, so its positions
	 * match the filtered lists passed to the drawer methods.
	 */
	ArrayList<String> ad_id_kocsiallas = new ArrayList<String>();
	ArrayList<String> kocsiallas = new ArrayList<String>();
	
	ArrayList<Marker> megallo_markers = new ArrayList<Marker>();
	ArrayList<Marker> admegallo_markers = new ArrayList<Marker>();
	private final static String TRACKING_SCREEN_NAME = "Megállók képernyő -> térkép";	
	/**
	 * Static, so one value is shared by every instance of this screen; onCreate and onResume set
	 * it back to true and onPause/onDestroy set it to false to end the refresh loop.
	 */
	static boolean online_thread_live = true;
	// the refresh loop that runs now; any other loop of this screen ends at its next check
	volatile Thread refresher;
	
	
 DrawerLayout mDrawerLayout;
 Tracker tracker;
 
 /**
  * Handle width minus one, measured after the first layout; each handle starts shifted off screen
  * by this amount and its drawer animation moves it back by the same amount.
  */
 int slide_left_width;
 int slide_right_width;
 
 /**
  * Null until the first refresh pass builds the drawer; after that the drawer methods only pass
  * new groups to the existing adapter.
  */
 DrawerRightExpandAdapter dmAdapter = null;
 EmptyAdapter dAdapter = null;
 DrawerLeftExpandAdapter expand_adapter = null;
 
 ArrayList<String> admegallo;
 ArrayList<String> adkocsiallas;
 
 ArrayList<ArrayList<ArrayList<String>>> adapt;
 
 
 
 
/**
 * Everything after the map lookup runs only when the map is available, so without a map there are
 * no markers, no loader and no drawers.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);
	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.acivity_map_bus_places_static);
    context = this;
    
    online_thread_live = true;
    
    
    
    checkGooglePlayServicesAvailability();
	
		// Loading map
		
		map = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
	    
		
		if(map != null){
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		map.getUiSettings().setCompassEnabled(false);
		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setMyLocationButtonEnabled(false);
		
		map.setMyLocationEnabled(true);
	    
	    ((TextView) findViewById(R.id.static_places)).setTypeface(AppFonts.defaultTypeface);
	    
	    // The intent must carry extras with "id_foldhely" and "foldhely"; without extras getString
	    // is called on null.
	    Bundle bd = getIntent().getExtras();
	    String id_foldhely = bd.getString("id_foldhely");
	    
	    fldhely = bd.getString("foldhely");
	    
	    ((TextView) findViewById(R.id.static_places)).setText(fldhely);
		GoogleAnalytics GA = GoogleAnalytics.getInstance(this);
		tracker = GA.newTracker("UA-00000000-0");
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
		AppTrack application = new AppTrack();
        tracker = application.getTracker(TrackerIds.APP_TRACKER);
        // One screen view and one event labelled with the place name are sent on each onCreate.
        tracker.setScreenName(TRACKING_SCREEN_NAME);
   	 	tracker.send(new HitBuilders.AppViewBuilder().build());
   	 	
   	 	tracker.send(new HitBuilders.EventBuilder()
	    .setCategory("földhely ")
	    .setAction("választott földhely")
	    .setLabel(fldhely)
	    .build());
   		
		// Runs asynchronously: the camera move below happens first and is then replaced by the
		// zoom 14 move in onPostExecute.
		new getDataDB_stop_list(this).execute(id_foldhely);
		
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 6.0F));
		
		setMapUi (context);
		__setInfoWindowAdapter ();
		setZoomControl ();
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		 
	    // Both drawers stay locked closed until a drawer method sets an adapter and unlocks its
	    // own side.
	    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	    
	     final ImageView view = (ImageView) this.findViewById(R.id.slide_left);
	     final ImageView view1 = (ImageView) this.findViewById(R.id.slide_right);
	     

	     ViewTreeObserver vto = view.getViewTreeObserver(); 
		 // Widths are only known after layout, so this listener waits for the first one and
		 // removes itself so it runs once.
		 vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		     public void onGlobalLayout() {
		         ViewTreeObserver obs = view.getViewTreeObserver();
		         obs.removeGlobalOnLayoutListener(this);
		         
		         // Minus one keeps a pixel of each handle on screen: a 40 px handle gets a margin
		         // of -39, leaving 1 px visible.
		         slide_left_width =  view.getWidth() - 1;
		         slide_right_width = view1.getWidth() -1;
		         
		         RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		         RelativeLayout.LayoutParams params_ = (RelativeLayout.LayoutParams) view1.getLayoutParams();
		         
		         // slide handles start hidden beyond the screen edges
		         params.leftMargin  = -slide_left_width;
		         params_.rightMargin  = -slide_right_width;
		         
		         view.setLayoutParams(params);
		         view1.setLayoutParams(params_);
		         
		         view1.setVisibility(View.VISIBLE);
		         view.setVisibility(View.VISIBLE);
		         
		     }
		 });
	    
	    
		} // map != null
	
	
	
}

/**
 * Starts the refresh loop and stores its thread in refresher before start(), so the first check in
 * run already sees it as the current loop.
 */
void setOnlineDataForDrawerList()
 {
	
	(refresher = new Thread(new Runnable() {
		public void run() {
	
	// The loop ends when the static flag is false or when another loop has been stored in
	// refresher, for example after onPause set it to null.
	while(online_thread_live && refresher == Thread.currentThread())
	{
			 // New lists are made on every pass, and the UI thread is given this pass's own, so a
			 // list already handed to an adapter is not changed here and two passes never mix.
			 final ArrayList<ArrayList<ArrayList<String>>> adapt = new ArrayList<ArrayList<ArrayList<String>>>();
	
			 final ArrayList<String> admegallo   = new ArrayList<String>(); 
			 final ArrayList<String> ad_id_kocsiallas = new ArrayList<String>();
			 final ArrayList<String> adkocsiallas = new ArrayList<String>();
			 final ArrayList<Marker> admegallo_markers = new ArrayList<Marker>();
		try {
			 DatabaseHelper myDBHelper = new DatabaseHelper(getApplicationContext());
			
			
			
			 if(id_kocsiallas != null)
			 {
				 // i is the stand's position in the parallel lists, so it advances for every id,
				 // including ids whose rows are skipped.
				 int i=0;
				 Iterator<String> iter = id_kocsiallas.iterator();
	 		   	 while( iter.hasNext() )
	 		   	 {
	 		   		 
	 		   		 String id = iter.next();
	 		   		 ArrayList<ArrayList<String>> vd59 = myDBHelper.getStopsById(id);
	 		   		 // Stands without rows are dropped, so the ad lists can be shorter: with ids
	 		   		 // [a, b, c] and b empty, position 1 of the ad lists is c.
	 		   		 if ( vd59 != null && vd59.size() > 0)
	 				 {
	 		   			 admegallo.add( megallo.get(i));
	 		   			 admegallo_markers.add( megallo_markers.get(i));
		 				 
		 				 adapt.add(vd59);	 				 
		 				 adkocsiallas.add(kocsiallas.get(i));
		 				 ad_id_kocsiallas.add(id);
	 				 }
	 		   		 
	 		   		 i++;
	 		   
	 		   	 }
	 		   	 
	 		   	
	 		   		
			 }	 
			} catch (IOException e) {
			e.printStackTrace();
		}
			 // The drawer methods touch views, so they run on the UI thread; this pass's final
			 // lists are captured by the Runnable.
			 runOnUiThread(new Runnable() {
					public void run() {
						 if(admegallo != null)
						 {
							 synchronized (adapt) {	
							 // Replaced before the drawers are built, because setDrawerListRight
							 // reads this field by the same index as the lists it is given.
							 Bus_map_places_Static.this.ad_id_kocsiallas = ad_id_kocsiallas;
			  			 setDrawerListLeft(admegallo,
			  					 adkocsiallas,admegallo_markers, adapt);
			  			 setDrawerListRight(admegallo,
					 			adkocsiallas,admegallo_markers, adapt);
			  			 
							 }
							
						 }
					}	
				});
		 
		 try {
	            // Five seconds between passes; an interrupt is only logged and the loop goes on.
	            Thread.sleep(5000);
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        }
		
	}
		}})).start();

 }

 
 


@Override
protected void onDestroy() {
	super.onDestroy();
	
	// Ends every loop of this screen at its next check, since the flag is static.
	online_thread_live = false;
	
}

@Override
protected void onPause() {
	super.onPause();
	
	// Clearing refresher also ends a paused loop that wakes after onResume has already set the
	// flag true and started a new one.
	online_thread_live = false;
	refresher = null;
	
}

@Override
protected void onResume() {
	super.onResume();
	// The loop that onPause ended starts again once the loader has put the stands on the map.
	if (!online_thread_live && !megallo_markers.isEmpty()) {
		online_thread_live = true;
		setOnlineDataForDrawerList();
	}
}


//drawer list draw

synchronized void setDrawerListRight(ArrayList<String> admegallo,
		ArrayList<String> adkocsiallas, ArrayList<Marker> admegallo_markers__,
		ArrayList<ArrayList<ArrayList<String>>> adap) {
	
	
	// Builds one flat row per stand row, sorts them and buckets them by column 7 into up to five
	// groups for the right drawer.
	String DTIME_PATTERN = context.getString(R.string.dtime_pattern);

	ArrayList<ArrayList<String>> vds = new ArrayList<ArrayList<String>>();
	SimpleDateFormat format =
			new SimpleDateFormat(DTIME_PATTERN, Locale.US);
			int i = 0;
			
			for(String vd:adkocsiallas)
			{
				for(ArrayList<String> vd59:adap.get(i))
				{
					try {
						
						String route = adkocsiallas.get(i);
						
						String megallo = admegallo.get(i);
						
						
						// Column 2 of a stand row must match the dtime_pattern string; a row that
						// fails to parse is skipped alone and the others are kept.
						Date currentDate = format.parse(vd59.get(2));

						int sec = currentDate.getSeconds();
						int min = currentDate.getMinutes();
						int hour = currentDate.getHours();
						int dayOfWeek = currentDate.getDay();
						
						long longresult;
						
						longresult = currentDate.getTime();
						
						// Row layout: 0 epoch ms of the parsed time, 1 place name, 2 and 10 stand
						// name, 3–5 stand row columns 0–2, 6–7 stand row columns 6–7, 8 hour, 9
						// minute, 11 stand row column 8, 12 stand index i.
						vds.add(new ArrayList<String>(Arrays.asList(String.valueOf(longresult), megallo, route, vd59.get(0), vd59.get(1), vd59.get(2), ""+vd59.get(6), ""+vd59.get(7), String.valueOf(hour), String.valueOf(min),
								adkocsiallas.get(i), vd59.get(8), String.valueOf(i))));
						
						 Log.d("",  "DrawerStaticMapRightAdapter >> "+vd59.get(0)+ " "+ vd59.get(1) + " "+ vd59.get(2)+ " hour : "+hour +" min : "+min +"   id_kocsi " + ad_id_kocsiallas.get(i) );	
						
					} catch (ParseException e) {
						
						e.printStackTrace();
					}

				}
				i++;
			}
			
	// Grouping below keeps the order ListUtils.sortRows gives, inside each bucket.
	ArrayList<ArrayList<String>> vd = ListUtils.sortRows(vds);

	SparseArray<StopGroup> gs = new SparseArray<StopGroup>();

	StopGroup group_010 = null;
	StopGroup group_1020 = null;
	StopGroup group_2030 = null;
	StopGroup group_3060 = null;
	StopGroup group_60 = null;
	
	for(ArrayList<String> itm:vd)
	{

		// Bounds are inclusive: 10 or less goes to group 0, 15 to group 1, 30 to group 2, 45 to
		// group 3, and 61 to group 4.
		int tartam = CoordinateParser.toInt(itm.get(7));
		
		if (tartam <= 10)
		{
			if (group_010 == null)
			{
				group_010 = new StopGroup(0);
			}
			
			group_010.stops.add(itm);
			// Column 12 holds the stand index, so each row gets its own stand's marker from the
			// filtered marker list.
			group_010.markers.add(admegallo_markers__.get(CoordinateParser.toInt(itm.get(12))));
			Log.d("",  " group_010.children.add(vd)::"+itm.get(9));	
		}
		else  if (tartam <= 20)
		{
			if (group_1020 == null)
			{
				group_1020 = new StopGroup(1);
			}
			
			group_1020.stops.add(itm);
			group_1020.markers.add(admegallo_markers__.get(CoordinateParser.toInt(itm.get(12))));
			Log.d("",  " group_1020.children.add(vd)::"+itm.get(9));	
		}
		else if (tartam <= 30)
		{
			if (group_2030 == null)
			{
				group_2030 = new StopGroup(2);
			}
			
			group_2030.stops.add(itm);
			group_2030.markers.add(admegallo_markers__.get(CoordinateParser.toInt(itm.get(12))));
			Log.d("",  " group_2030.children.add(vd);::"+itm.get(9));	
		}
		else if (tartam <= 60)
		{
			if (group_3060 == null)
			{
				group_3060 = new StopGroup(3);
			}
			
			group_3060.stops.add(itm);
			group_3060.markers.add(admegallo_markers__.get(CoordinateParser.toInt(itm.get(12))));
			Log.d("",  " group_3060.children.add(vd);::"+itm.get(9));	
		}
		else 
		{
			if (group_60 == null)
			{
				group_60 = new StopGroup(4);
			}
			
			group_60.stops.add(itm);
			group_60.markers.add(admegallo_markers__.get(CoordinateParser.toInt(itm.get(12))));
			Log.d("",  " group_60.children.add(vd);::"+itm.get(9));	
		}
	}
	
	// Only buckets with rows are added, with gapless keys: if only the 10 or less and over 60
	// buckets have rows, keys 0 and 1 hold the groups with ids 0 and 4.
	int g = 0;
	
	if (group_010 != null)
	{
		gs.append(g, group_010);g++;
	}

	if (group_1020 != null)
	{
		gs.append(g, group_1020);g++;	
	}
	
	if (group_2030 != null)
	{
		gs.append(g, group_2030);g++;	
	}
	
	if (group_3060 != null)
	{
		gs.append(g, group_3060);g++;	
	}
	
	if (group_60 != null)
	{
		gs.append(g, group_60);g++;	
	}
	
	 Log.d("",  " bus_places_static  >>>  groups.size()::"+gs.size());	
	
	
	
	// Header, lock mode and handle animation are set only on the first call, so later passes do
	// not add another header.
	if(dmAdapter !=null)
	{
		dmAdapter.setGroups(gs);
	}
	else
	{

		   ExpandableListView mDrawerList = (ExpandableListView) findViewById(R.id.right_drawer);
		   
		   
		   View header = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate( R.layout.header_list_map_static_right, null);
		   mDrawerList.addHeaderView(header,null,false);
		   mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		   
		   
		   
	       mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		   
	       mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mDrawerList);
			
		   
		    mDrawerList.setAdapter(dmAdapter = new DrawerRightExpandAdapter(this,gs,map,mDrawerLayout, context));
		   // animate
		    final ImageView view1 = (ImageView) this.findViewById(R.id.slide_right);
		    
		    // Moves the right handle left by its hidden width over one second, so it slides fully
		    // into view.
		    Animation anim = new TranslateAnimation(0.0F, -slide_right_width,
		            0.0F, 0.0F);
		    anim.setDuration(1000);
		    anim.setFillAfter(true);
		    anim.setFillEnabled(true);
		    anim.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
		    anim.setAnimationListener(new Animation.AnimationListener()
		    {

		        @Override
		        public void onAnimationEnd(Animation animation)
		        {
		        	// At the end, the margin becomes 0 and an identity translate replaces the
		        	// filled one, so the layout holds the handle where it landed and the shift is
		        	// not applied twice.
		        	Animation anim_ = new TranslateAnimation(0.0F, 0.0F,
		                    0.0F, 0.0F);
		            anim_.setDuration(1L);
		            anim_.setFillAfter(true);
		            anim_.setFillEnabled(true);
		            view1.startAnimation(anim_);
		            
		        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view1.getLayoutParams();
		        	params.rightMargin  = 0;
		        	view1.setLayoutParams(params);
		        	
		           	// The handle opens its drawer only after the slide-in has finished.
		           	view1.setOnClickListener(new View.OnClickListener() {
		    			
		    			@Override
		    			public void onClick(View v) {
		    				
		    				 mDrawerLayout.openDrawer(Gravity.RIGHT);
		    			}
		    		});

		        }

		        @Override
		        public void onAnimationRepeat(Animation animation)
		        {
		        }

		        @Override
		        public void onAnimationStart(Animation animation)
		        {
		        	
		        }

		    });
		    view1.startAnimation(anim);
	}

}


//drawer list draw

synchronized void setDrawerListLeft(ArrayList<String> admegallo,
		ArrayList<String> adkocsiallas, ArrayList<Marker> admegallo_markers,
		ArrayList<ArrayList<ArrayList<String>>> adapt) 
{

	// One group per stand, keyed by its index in the filtered lists, holding its name, stand name,
	// marker and its first stand rows.
	SparseArray<StopGroup> groups = new SparseArray<StopGroup>();
	
	
	int i = 0;
	
	for(String vd:adkocsiallas)
	{
		
		StopGroup group = new StopGroup(admegallo.get(i), adkocsiallas.get(i), admegallo_markers.get(i));
		int count = 0;
		
		for(ArrayList<String> vd59:adapt.get(i))
		{	
			
			
			group.stops.add(vd59);
			
			
			// The check runs after the add, so at most three rows are kept: counts 0 and 1 go on,
			// and after the third add count is 2 and the loop breaks.
			if(count>1)
			{
				break;
			}
			
			count++;
		}
		
		groups.append(i, group);
		i++;	
	}
	
	if(expand_adapter !=null)
	{
		expand_adapter.setGroups(groups);
	}
	else
	{

		   ExpandableListView mDrawerList = (ExpandableListView) findViewById(R.id.left_drawer);
		   
		   
		   View header = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate( R.layout.header_list_map_static_left, null);
		   mDrawerList.addHeaderView(header,null,false);
		   mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		   
		   
		   
	       mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		   
	       mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mDrawerList);
			
	       
		   
		    mDrawerList.setAdapter(expand_adapter = 
		    		new DrawerLeftExpandAdapter(this,groups,map,mDrawerLayout, context));
		   // animate
		    final ImageView view1 = (ImageView) this.findViewById(R.id.slide_left);
		    
		    // The left handle moves right by its hidden width, the mirror of the right drawer's
		    // animation.
		    Animation anim = new TranslateAnimation(0.0F, slide_left_width,
		            0.0F, 0.0F);
		    anim.setDuration(1000);
		    anim.setFillAfter(true);
		    anim.setFillEnabled(true);
		    anim.setInterpolator(context, android.R.anim.accelerate_decelerate_interpolator);
		    anim.setAnimationListener(new Animation.AnimationListener()
		    {

		        @Override
		        public void onAnimationEnd(Animation animation)
		        {
		        	Animation anim_ = new TranslateAnimation(0.0F, 0.0F,
		                    0.0F, 0.0F);
		            anim_.setDuration(1L);
		            anim_.setFillAfter(true);
		            anim_.setFillEnabled(true);
		            view1.startAnimation(anim_);
		            

		        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view1.getLayoutParams();
		        	params.leftMargin  = 0;
		        	view1.setLayoutParams(params);
		        	
		           	view1.setOnClickListener(new View.OnClickListener() {
		    			
		    			@Override
		    			public void onClick(View v) {
		    				
		    				 mDrawerLayout.openDrawer(Gravity.LEFT);
		    					
		    					
		    			}
		    		});
		        	
		           

		        }

		        @Override
		        public void onAnimationRepeat(Animation animation)
		        {
		        }

		        @Override
		        public void onAnimationStart(Animation animation)
		        {
		        	
		        	
		        }

		    });
		    view1.startAnimation(anim);

	}

}

void animateFlap(View view, int orientation_){
}



@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Returns true without adding items.
	return true;
}



@Override
public boolean onOptionsItemSelected(MenuItem item) {
	int id = item.getItemId();

	// noinspection SimplifiableIfStatement
	if (id == R.id.action_settings) {
		
		return true;
	}

	return super.onOptionsItemSelected(item);
}

@Override
public void onStop() {
  super.onStop();
  // Tells Google Analytics that this activity has stopped, pairing with the tracking sent in
  // onCreate.
  GoogleAnalytics.getInstance(this).reportActivityStop(this);
}

	/**
	 * Links a stand marker to its stand id (column 0 of the query row), stored in megallo_markerss
	 * under the marker's id.
	 */
	static class stopid
	{
		final Bus_map_places_Static activity;
		String id;
		Marker megallo;
		public stopid(Bus_map_places_Static activity, Marker megallo_, String id_)
		{
			this.activity = activity;
			id = id_;
			megallo = megallo_;
		}


	}

	/**
	 * Loads the place's stands: the query runs off the UI thread, and markers, camera and
	 * listeners are set in onPostExecute on the UI thread.
	 */
	public static class getDataDB_stop_list extends AsyncTask<String, Void, ArrayList<ArrayList<String>>>
	{
		private final Bus_map_places_Static activity;

		public getDataDB_stop_list(Bus_map_places_Static activity)
		{
			this.activity = activity;
		}

		protected void onPreExecute() {

			// Runs on the UI thread before the query; new lists are set so a second run does not
			// append to the first run's stands.
			activity.megallo   = new ArrayList<>();
			activity.id_kocsiallas = new ArrayList<>();
			activity.kocsiallas = new ArrayList<>();
			activity.megallo_markers = new ArrayList<>();
			activity.admegallo_markers = new ArrayList<>();

			activity.adkocsiallas = new ArrayList<>();

		}

		protected ArrayList<ArrayList<String>> doInBackground(String... id_fold) {

			SharedStrings SSinst = new SharedStrings();


			ArrayList<ArrayList<String>> datas = null;


			try {


				// Any IOException, bad id or null while reading leaves datas null, and onPostExecute
				// then shows the not-found toast, as it does for an id without stands.
				DatabaseHelper myDBHelper = new DatabaseHelper(activity.getApplicationContext(), SSinst);

				@SuppressWarnings("unused")
				ArrayList<ArrayList<String>> data = new ArrayList<>();


				// Parsing to long means only a number is put into the query; a missing, empty or
				// non-numeric id throws and leaves datas null.
				long id_foldhely = Long.parseLong(id_fold[0].trim());

				String query2 = "SELECT * "+
						" FROM kocsiallasok WHERE id_foldhely = " + id_foldhely;

				// Columns used later: 0 stand id, 2 longitude, 3 latitude, 5 stand name.
				datas = myDBHelper.database.queryRows(query2);


			} catch (IOException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			return datas;
		}

		protected void onPostExecute(ArrayList<ArrayList<String>> _data) 
		{
			@SuppressWarnings("unused")
			ArrayList<Object> GA = new ArrayList<>();
			final ArrayList<ArrayList<String>> data = _data;

			if (_data != null && !_data.isEmpty()) {



				double lat_ = 0; double lng_ = 0; 
				Iterator<ArrayList<String>> mv_iter = data.iterator();
				while(mv_iter.hasNext())
				{
					ArrayList<String> itm = mv_iter.next();


					// Latitude is read from column 3 and longitude from column 2.
					double latitude_   = CoordinateParser.parseCoordinate(itm.get(3));
					double longitude_   = CoordinateParser.parseCoordinate(itm.get(2));

					lat_ = lat_ + latitude_;
					lng_ = lng_ + longitude_;	

					String snippet = itm.get(5);
					{


						// The place name is repeated for each stand, so the four parallel lists
						// grow together and stay aligned.
						activity.megallo.add(activity.fldhely);
						activity.id_kocsiallas.add(itm.get(0));
						activity.kocsiallas.add(itm.get(5));

						Marker mr =  activity.map.addMarker(new MarkerOptions().position(new LatLng(latitude_, longitude_))
								.title(""+activity.fldhely).snippet(snippet+ ". "+activity.context.getString(R.string.bus_stop)).icon(BitmapDescriptorFactory
										.fromResource(R.drawable.newstationinvert))   );
						activity.megallo_markers.add(mr);

						// Marker ids are keys, so each marker added here gets its own entry.
						activity.megallo_markerss.put(mr.getId(), new stopid(activity, mr, itm.get(0)));

					}

				}
				// The camera centres on the average position. With one row the sum is that row's
				// position.
				if( data.size() > 1)
				{
					// Mean position: two stands at latitudes 46.0 and 46.2 centre the camera at
					// 46.1.
					activity.start_lat = lat_/data.size();
					activity.start_lng = lng_/data.size();

					activity.map.animateCamera(CameraUpdateFactory
							.newLatLngZoom(new LatLng(activity.start_lat, activity.start_lng),14.0f));	
				}
				else
				{
					activity.start_lat = lat_;
					activity.start_lng = lng_;

					activity.map.animateCamera(CameraUpdateFactory
							.newLatLngZoom(new LatLng(activity.start_lat, activity.start_lng),14.0f));
				}

				// info window
				activity.map.setInfoWindowAdapter(new InfoWindowAdapter() {

					@Override
					public View getInfoWindow(Marker marker) {

						View v;


						// Markers with a title (the stand markers added above) show the place name
						// and the stand snippet; untitled markers get the nearby-stop layout.
						if (marker.getTitle() != null) {


							v = activity.getLayoutInflater().inflate(R.layout.map_info_window, null);

							TextView title = (TextView) v.findViewById(R.id.title);
							title.setText(marker.getTitle());
							TextView kocsiallas = (TextView) v.findViewById(R.id.kocsiallas);
							kocsiallas.setText(marker.getSnippet());

						} else {

							v = activity.getLayoutInflater().inflate(R.layout.map_info_window_click_nearby, null);

							TextView title = (TextView) v.findViewById(R.id.title);
							title.setText(activity.context.getString(R.string.map_places_static_nearby_stop));

						}

						return v;
					}

					@Override
					public View getInfoContents(Marker marker) {

						// Returning null here leaves the whole window to getInfoWindow, which
						// always returns a view.
						return null;
					}

				});

				//info window
				// Listener info window click
				activity.map.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
					@Override public void onInfoWindowClick(Marker marker) {


						// Only titled markers open SmartActivity; untitled ones tilt the camera
						// instead.
						if (marker.getTitle() != null) {


							Intent intent = new Intent(activity.context, SmartActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							Boolean is_parh_exists = false;

							// The keys are scanned until the one equal to the clicked marker's id
							// is found; if none matches, no activity is started.
							Iterator<String> m_iter = activity.megallo_markerss.keySet().iterator();
							while(m_iter.hasNext())
							{
								String mm = m_iter.next();

								Log.d("", " ->"+mm+ " - " + marker.getId() + " kocsid -" + activity.megallo_markerss.get(mm).id );

								if(mm.equals( marker.getId()))
								{

									intent.putExtra("id_kocsiallas", activity.megallo_markerss.get(mm).id);

									String megall = marker.getTitle();     	   

									intent.putExtra("megallo", megall);

									activity.context.startActivity(intent);

									is_parh_exists = true;

									break;	 
								}	
							}
						}
						else
						{ CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(new LatLng(activity.map.getCameraPosition().target.latitude,
										activity.map.getCameraPosition().target.longitude ))
								.bearing(0)
								.tilt(45.5F)
								.zoom(14)                   // Sets the zoom
								.build();                   // Creates a CameraPosition from the builder

						// Keeps the current target and sets bearing 0, tilt 45.5 and zoom 14.
						activity.map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

						}
					}
				});


				// The loop starts only after the parallel lists and markers are filled, which also
				// lets onResume restart it later.
				activity.setOnlineDataForDrawerList ();
			}
			else
			{
				// Shown for a null result (read error, bad id) and for an id without stands.
				Toast.makeText(activity.context, activity.context.getString(R.string.not_found),Toast.LENGTH_LONG).show();
			}




		}

	}
}
