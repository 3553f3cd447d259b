package com.jalterix;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.data.CoordinateParser;
import app.data.DatabaseHelper;
import app.data.SharedStrings;
import app.drawer.DrawerMenuAdapter;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalterix.mvk.R;

import java.io.IOException;
import java.util.ArrayList;

	  /**
	   * Loads the stops of one trip in route order, adds their markers, centres the camera on
	   * them, fills the drawer and slides the drawer handle in.
	   */
	  public  class Bus_map_form_smart$setBusMgallok extends AsyncTask<String,Void, ArrayList<ArrayList<String>> > {
		  final Bus_map_form_smart activity;
		  public Bus_map_form_smart$setBusMgallok(Bus_map_form_smart activity) {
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
	    		 if(result!=null){
	    			 ArrayList<String> mgallok_neve= new ArrayList<String>();
	    			 ArrayList<String> mgallok_id= new ArrayList<String>();
	    			 ArrayList<String> mgallok_sorszam= new ArrayList<String>();
	    			 final ArrayList<String> mgallok_lattitude= new ArrayList<String>();
	    			 final ArrayList<String> mgallok_longitude= new ArrayList<String>();
	    			 
	    			 // Placeholder at index 0 for the drawer header, so stop names sit at index
	    			 // i+1 while the other lists use index i.
	    			 mgallok_neve.add("head");
	    			
	    			 for(ArrayList<String> line: result){    		
	    				 
	    				 // Column 0 is gps_x, stored as longitude; column 1 is gps_y, stored as
	    				 // latitude.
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
	    				double lat=CoordinateParser.parseCoordinate(  mgallok_lattitude.get(i)     );
	    				double lng=CoordinateParser.parseCoordinate(  mgallok_longitude.get(i)     );
	    				meanlat+=lat;
	    				meanlng+=lng;
	    				Marker m=activity.map.addMarker(new MarkerOptions()
    	                .position(new LatLng(lat,lng))
    	                .title(  mgallok_neve.get(i+1  )  )
    	                .snippet(   mgallok_sorszam.get(i)+ ". "+((Bus_map_form_smart)activity).context.getString(R.string.bus_stop)).
    	                icon(BitmapDescriptorFactory.fromResource(R.drawable.newstationinvert)));
	    				
	    				activity.megallo_markers.add(m);
	    				// Keyed by marker id so an info window click can find the stop id.
	    				activity.megallo_markers_hs.put(m.getId(), activity.new stopid(m,mgallok_id.get(i)));
	    				
					}//for line
	    			
	    			
	    			activity.map.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
	    				@Override
	    				public void onInfoWindowClick(Marker marker) {
	    					 
	    					Intent intent = new Intent(activity,SmartActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    					
				      		  Boolean found=false;
				      		  
				      		  for (String key : activity.megallo_markers_hs.keySet()) {
				      			  
				      			  if ( key.equals (   marker.getId()   )  ) {
				      				  
				      			    String intentid= activity.megallo_markers_hs.get(key).id;
				      			 	intent.putExtra("id_kocsiallas", intentid);
									intent.putExtra("megallo", marker.getTitle());
									found=true;
									break;
				      			  } 
				      		  }
				      		  
				      		  // Only markers found in the stop map open the stop screen; bus
				      		  // markers do not.
				      		  if(found){
				      			 activity.startActivity(intent);  
				      		  }
	    				}
	    			});
	    			
                    // Arithmetic mean of the stop coordinates. An empty result divides 0.0 by 0
                    // and gives NaN.
                    activity.start_lat=meanlat/ mgallok_lattitude.size();
                    activity.start_lng=meanlng/ mgallok_lattitude.size();
                    
	                      activity.map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng( activity.start_lat,activity.start_lng  ), 11)  );       
	                 
                    
                 activity. mPlanetTitles = new String[] { "a", "b" , "c"    };
                     
                 activity. mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
                 activity. mDrawerList = (ListView) activity.findViewById(R.id.left_drawer);
                 activity.mDrawerMapAdapter = new DrawerMenuAdapter(activity, activity.mPlanetTitles, activity. mPlanetTitles,mgallok_neve,mgallok_id);    
                 // Set the adapter for the list view
                 activity.mDrawerList.setAdapter(activity.mDrawerMapAdapter);
	    			 
                 // Set the list's click listener
                 activity. mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                	 @Override
                	 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                		 // row 0 is the header
                		 if (position > 0) {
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
	                      
	               		  // Moves the handle right by exactly the width it was hidden by. If
	               		  // layout has not run yet, the width is 0 and no slide happens.
	               		  TranslateAnimation animation = new TranslateAnimation(0, activity.slide_left_width , 0, 0);
	              		  animation.setDuration(1000);
	               		  animation.setFillAfter(true);
	               		  animation.setFillEnabled(true);
	               		  animation.setInterpolator(((Bus_map_form_smart)activity).context, android.R.anim.accelerate_decelerate_interpolator);
 			
	          	 			animation.setAnimationListener(new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {}
								@Override
								public void onAnimationRepeat(Animation animation) {}
								@Override
								public void onAnimationEnd(Animation animation) {
									
									// A 1 ms zero offset replaces the kept translation before the
									// margin is set to 0; otherwise the handle would be shifted
									// twice.
									TranslateAnimation reset = new TranslateAnimation(0, 0, 0, 0);
		               		         reset.setDuration(1);
		               		         reset.setFillAfter(true);
		               		         reset.setFillEnabled(true);
		               		         slideLeft.startAnimation(reset); 
		               		  	     RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) slideLeft.getLayoutParams();
		               		         lp.leftMargin = 0;
		               		         slideLeft.setLayoutParams(lp); 
		               		         // The handle opens the drawer only after the slide has
		               		         // finished.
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
