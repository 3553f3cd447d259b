package com.jalterix;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.data.CoordinateParser;
import app.data.DatabaseHelper;
import app.data.SharedStrings;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalterix.mvk.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class Bus_map_places_Static$getDataDB_stop_list extends AsyncTask<String, Void, ArrayList<ArrayList<String>>>
{
	private final Bus_map_places_Static activity;

	public Bus_map_places_Static$getDataDB_stop_list(Bus_map_places_Static activity)
	{
		this.activity = activity;
	}

	/**
	 * Runs on the UI thread before doInBackground, so the lists are empty before markers are
	 * appended for this load.
	 */
	protected void onPreExecute() {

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


			// Parsed to a long before it is put into the SQL text, so only a number reaches the
			// query; a missing or non-numeric id gives null.
			long id_foldhely = Long.parseLong(id_fold[0].trim());

			String query2 = "SELECT * "+
					" FROM kocsiallasok WHERE id_foldhely = " + id_foldhely;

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


				// Columns used: 0 stand id, 2 longitude, 3 latitude, 5 stand name (also the marker
				// snippet).
				double latitude_   = CoordinateParser.parseCoordinate(itm.get(3));
				double longitude_   = CoordinateParser.parseCoordinate(itm.get(2));

				lat_ = lat_ + latitude_;
				lng_ = lng_ + longitude_;	

				String snippet = itm.get(5);
				{


					// Every stand gets the same title, the chosen foldhely. A non-null title is
					// what marks it as a stand in the info window and click handlers.
					activity.megallo.add(activity.fldhely);
					activity.id_kocsiallas.add(itm.get(0));
					activity.kocsiallas.add(itm.get(5));

					Marker mr =  activity.map.addMarker(new MarkerOptions().position(new LatLng(latitude_, longitude_))
							.title(""+activity.fldhely).snippet(snippet+ ". "+activity.context.getString(R.string.bus_stop)).icon(BitmapDescriptorFactory
									.fromResource(R.drawable.newstationinvert))   );
					activity.megallo_markers.add(mr);

					activity.megallo_markerss.put(mr.getId(), new Bus_map_places_Static.stopid(activity, mr, itm.get(0)));

				}

			}
			// The camera centres on the average position. With one row the sum is that row's
			// position.
			if( data.size() > 1)
			{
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


					// A marker with no title gets the "nearby" layout instead of the stand layout.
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

					return null;
				}

			});

			//info window
			// Listener info window click
			activity.map.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
				@Override public void onInfoWindowClick(Marker marker) {


					// For a stand marker, find its stand id by marker id and open SmartActivity
					// with the stand id and title. A marker with no title only tilts the camera,
					// keeping the current target.
					if (marker.getTitle() != null) {


						Intent intent = new Intent(activity.context, SmartActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						Boolean is_parh_exists = false;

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

					activity.map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

					}
				}
			});


			// Started only after all markers are added, because the refresh loop reads
			// megallo_markers by index.
			activity.setOnlineDataForDrawerList ();
		}
		else
		{
			Toast.makeText(activity.context, activity.context.getString(R.string.not_found),Toast.LENGTH_LONG).show();
		}




	}

}
