/*
 * Shows a map of the stops handed over in the intent extras, one marker each, and fits the camera
 * to all of them once the map has loaded. The extra lists are parallel: index i of gps_x, gps_y,
 * the title list and the id list describe one stop, and megallo_markers is filled in that same
 * order. The drawer list and the autocomplete box rely on that shared order to turn a chosen row
 * back into a marker and its coordinates. Tapping a marker's info window opens SmartActivity with
 * that stop's id and title.
 */
package com.jalterix;

import app.data.CoordinateParser;
import app.drawer.PlacesDrawerAdapter;
import app.drawer.StopSearchAdapter;
import app.ui.AppFonts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalterix.mvk.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Bus_places_map extends TheMap implements OnItemClickListener,OnItemSelectedListener ,OnMapClickListener{

	ArrayAdapter<String> adapter;
	StopSearchAdapter mpadapter;
	static boolean search_active = false;
	Context context;
	Marker on_click_location;
	ArrayList <String> gps_x;
	ArrayList <String> gps_y;
	static double lat = 46.07757237528802;
	static double lng = 18.220137143555746;
	/**
	 * Filled by setStopMarker in the order of the coordinate lists, so a list index is also a
	 * marker index here.
	 */
	ArrayList<Marker> megallo_markers = new ArrayList<Marker>();
	class stopid { String id; Marker megallo; public stopid(Marker mr,String ids){id=ids;megallo=mr;}}
	/**
	 * Keyed by Marker.getId(), so the info-window click can map the tapped marker back to its stop
	 * id.
	 */
	HashMap<String, stopid> megallo_markerss = new HashMap<String, stopid>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_places); 
		context = this;

		checkGooglePlayServicesAvailability();
	
		SupportMapFragment fm = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// getMap can return null when the map is not ready; in that case none of the setup below
		// runs and the screen stays empty.
		map = fm.getMap();
		if (map != null)
		{
			map.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL); 
			setMapUi(context);
			__setInfoWindowAdapter();
			setZoomControl();
			final Bundle extra = this.getIntent().getExtras();
			final ArrayList <String> id_kocsiallas = extra.getStringArrayList("kocsiallas_szam");
			final ArrayList <String> distance = extra.getStringArrayList("distance");
			final ArrayList <String> sz = extra.getStringArrayList("mgallo");
			gps_x = extra.getStringArrayList("gps_x");
			gps_y = extra.getStringArrayList("gps_y");
			final ArrayList <String> id_kocsiallasszam = extra.getStringArrayList("id_kocsiallas");
			// finish() does not return, so the else branch is what keeps the setup code from
			// running with no coordinates.
			if(gps_x==null || gps_x.size()<=0) { finish();}
			else {
			((TextView)findViewById(R.id.textView2)).setTypeface(AppFonts.defaultTypeface);
			final String[] ssz = new String[sz.size()];
			sz.toArray(ssz);
			adapter = new 
					ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,ssz);
			mpadapter = new StopSearchAdapter(this,sz);
			final AutoCompleteTextView text = ((AutoCompleteTextView)findViewById(R.id.search_places));
				// Each touch clears the box so a new query starts empty; returning false lets the
				// view still take focus and place the cursor.
				text.setOnTouchListener( new OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						
						text.setText("");
						return false;
					}
				});
            // A threshold of 1 makes suggestions appear after the first typed character.
            text.setThreshold(1);
            text.setAdapter(mpadapter);
			text.setOnItemClickListener(this);
			final DrawerLayout layout = ((DrawerLayout) findViewById(R.id.drawer_layout));
			// Markers must exist before the bounds loop, since the camera bounds are built only
			// from megallo_markers.
			setStopMarker(gps_x,  gps_y,  sz, id_kocsiallasszam);
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (Marker marker : megallo_markers) {
				builder.include(marker.getPosition());
			}
			// The 50 is the padding in pixels around the bounds; a bounds update needs the map
			// laid out, which is why it is applied in onMapLoaded rather than here.
			final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
			map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

				@Override
				public void onMapLoaded() {
					map.animateCamera(cu);
				}
			});
			
			ListView listview = (ListView) findViewById(R.id.left_drawer);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			listview.addHeaderView(inflater.inflate(
                    R.layout.list_bus_places_map_drawer_head, null), null, false);
			listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listview.setAdapter(new PlacesDrawerAdapter(this, sz, id_kocsiallas, distance));
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					// the list starts with a header row, so stop rows are shifted by one
					megallo_markers.get(pos-1).showInfoWindow();
					layout.closeDrawers();
					// Latitude comes from gps_y and longitude from gps_x, so gps_y "47.5" and
					// gps_x "19.0" give LatLng(47.5, 19.0), shown at zoom 13.
					final LatLng semmmelostehetideanyab2 = new LatLng(CoordinateParser.parseCoordinate(gps_y.get(pos-1)),CoordinateParser.parseCoordinate(gps_x.get(pos-1)));
					map.animateCamera ( CameraUpdateFactory.newLatLngZoom(semmmelostehetideanyab2, 13) );
				}
			});
			
			setSearchHandler();
			findViewById(R.id.BACK).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				finish();
					
				}
			});
		}
	   }
	}
	
	/**
	 * Loops over gps_y and uses the counter i to read the matching entries of gps_x, sz and
	 * id_kocsiallasszam, so those lists need at least as many entries as gps_y.
	 */
	void setStopMarker(ArrayList <String> gps_x,ArrayList <String> gps_y,ArrayList <String> sz,final ArrayList <String> id_kocsiallasszam){
		int i = 0;
		for (String dx : gps_y) {
			Marker mr = map.addMarker(new MarkerOptions().position(new LatLng(CoordinateParser.parseCoordinate(dx),CoordinateParser.parseCoordinate(gps_x.get(i))))
					.title(sz.get(i))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.newstationinvert)));

			megallo_markerss.put(mr.getId(), new stopid(mr,id_kocsiallasszam.get(i)));
			megallo_markers.add(mr);
			i++;
		}
		
		
		
		// Because getInfoWindow returns a full view, the map uses it as the whole window and never
		// asks getInfoContents.
		map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
	            @Override
	            public View getInfoWindow(Marker marker) {
	                final View v = getLayoutInflater().inflate(R.layout.map_info_window, null);
	                TextView tvTitle = ((TextView) v.findViewById(R.id.title));
	                tvTitle.setText(marker.getTitle());
	                return v;
	            }
	            @Override
	            public View getInfoContents(Marker marker) {
	                return null;
	            }
	        });	
		// Looks up the tapped marker's stop id by its marker id and hands both the id and the
		// title to SmartActivity.
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			public void onInfoWindowClick(Marker marker) {
				final Intent intent  = new Intent(context, SmartActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	
				for(String k : megallo_markerss.keySet()){
					if(k.equals(marker.getId())){
						intent.putExtra("id_kocsiallas",megallo_markerss.get(k).id);
						intent.putExtra("megallo",marker.getTitle());
						context.startActivity(intent);
						break;}}}});
	}
	/**
	 * The search panel starts hidden each time this runs, and the search button then toggles it.
	 */
	void setSearchHandler(){
		findViewById(R.id.search_layout).setVisibility(View.INVISIBLE);
		search_active = false;
		final EditText text = (EditText)findViewById(R.id.search_places);
		final InputMethodManager systemService =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		findViewById(R.id.searchv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// search_active is static, so setSearchHandler clears it as it hides the layout.
				if (search_active) {
					findViewById(R.id.search_layout)
							.setVisibility(View.INVISIBLE);
					findViewById(R.id.overlap).setVisibility(View.VISIBLE);
					search_active = false;
					// Hiding the panel also hides the keyboard, so it does not stay open over the
					// map.
					systemService.hideSoftInputFromWindow(text.getWindowToken(), 0);
				} else {
					findViewById(R.id.search_layout)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.overlap)
							.setVisibility(View.INVISIBLE);
					search_active = true;
					text.requestFocus();
					// Putting the cursor at position 0 before showing the keyboard means typing
					// starts at the front of the box.
					text.setSelection(0);
					systemService.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
		// This is the same search_places view set up in onCreate, so this listener replaces the
		// earlier one with identical behaviour.
		text.setOnTouchListener( new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				text.setText("");
				return false;
			}
		});
	}


	/**
	 * No menu resource is inflated, so the menu has no items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onMapClick(LatLng latlng) {
		// Pans to the clicked point and keeps the current zoom.
		map.animateCamera(CameraUpdateFactory.newLatLng(latlng));
		
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		
		
	}
	/**
	 * Hides the keyboard for whatever view currently has focus.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		 ((InputMethodManager) getSystemService(
			      Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
			      getCurrentFocus().getWindowToken(), 0);
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		
	// Suggestion positions refer to the filtered list, not the full stop list; findPosition maps
	// the chosen title back to its index there. For example, if the filter shows only two titles,
	// row 0 may be stop 5.
	String s = (String) parent.getItemAtPosition(position);
	int pos = mpadapter.findPosition(s);
	megallo_markers.get(pos).showInfoWindow();
	final LatLng semmmelostehetideanyab = new LatLng(CoordinateParser.parseCoordinate(gps_y.get(pos)),CoordinateParser.parseCoordinate(gps_x.get(pos)));
	map.animateCamera ( CameraUpdateFactory.newLatLngZoom(semmmelostehetideanyab, 13) );
	}

}
