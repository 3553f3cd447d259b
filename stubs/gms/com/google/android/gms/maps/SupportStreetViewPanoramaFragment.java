// Stand-in for Google Play services' SupportStreetViewPanoramaFragment: an empty view holding one panorama.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportStreetViewPanoramaFragment extends Fragment {
	final StreetViewPanorama panorama = new StreetViewPanorama();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// An empty view; the library's fragment shows the panorama.
		return new View(getActivity());
	}

	public final StreetViewPanorama getStreetViewPanorama() {
		return panorama;
	}
}
