package com.jalterix;

import com.google.android.gms.maps.model.Marker;

/**
 * Links a map marker to the id of the stand it was made for.
 */
class Bus_map_places_Static$stopid
{
	final Bus_map_places_Static activity;
	String id;
	Marker megallo;
	public Bus_map_places_Static$stopid(Bus_map_places_Static activity, Marker megallo_, String id_)
	{
		this.activity = activity;
		id = id_;
		megallo = megallo_;
	}


}
