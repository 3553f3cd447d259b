package com.jalterix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;
import com.jalterix.mvk.R;

/**
 * Opens Street View at the "lat"/"lng" extras, with the "title" extra shown in textView2.
 */
public class Test extends FragmentActivity {

    private Context context;
    private String[] mDrawerTitles;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    
    private static final LatLng SAN_FRAN = new LatLng(37.765927, -122.449972);
    private StreetViewPanorama mSvp;
    
    
	int height;
	int width;
    
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        context = this;
		setContentView(R.layout.activity_test);

		Intent i = getIntent();
		// A missing extra defaults to 0, so the panorama would then be placed at 0,0.
		Double lng = i.getDoubleExtra("lng", 0);
		Double lat = i.getDoubleExtra("lat", 0);
		String title = i.getStringExtra("title");
		
		
        
        TextView tv1 = (TextView)findViewById(R.id.textView2);
        tv1.setText(title);
        
        setUpStreetViewPanoramaIfNeeded(savedInstanceState, new LatLng(lat, lng) );
        
        
        
		mDrawerTitles = new String[] {"a", "b", "c"};
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		
		
	}

	/**
	 * Runs the lookup only while mSvp is null. If the fragment yields no panorama, a later call
	 * tries again.
	 */
	private void setUpStreetViewPanoramaIfNeeded(Bundle savedInstanceState, LatLng position) {
	    // Only perform this setup if the Street View panorama does not already exist.
	    if (mSvp == null) {
	        // Finds the fragment that contains the Street View panorama.
	        SupportStreetViewPanoramaFragment streetViewPanoramaFragment =
	                (SupportStreetViewPanoramaFragment)
	                        getSupportFragmentManager().findFragmentById(R.id.streetviewpanorama);

	        // Gets the StreetViewPanorama from the fragment.
	        mSvp = streetViewPanoramaFragment.getStreetViewPanorama();
	        // Sets this position as the panorama's location unless state is being restored.
	        if (mSvp != null && savedInstanceState == null) {
	            mSvp.setPosition(position);
	        }
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.test, menu);
		return true;
	}

	/**
	 * Each instance holds the two strings h and min along with its owning Test.
	 */
	class mess {
		final Test test;
		String h, min;
		
		mess(Test test, String h, String min) {
			this.test = test;
			this.h = h;
			this.min = min;
		}
	}

}
