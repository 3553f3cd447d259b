/*
 * Base map activity whose helpers all act on the GoogleMap in `map`, so `map` (and `context`, for
 * the route and menu helpers) must be assigned before any helper runs. It checks Play Services,
 * configures the map UI and its back, menu and zoom buttons, and moves the camera either to a
 * fixed start view, to a given point or to fit a set of markers. Routes arrive as nested lists of
 * coordinate strings and are drawn as two stacked polylines, a wide one beneath a narrow one,
 * giving an outlined look. Markers can be slid to a new position by a self-reposting Handler task.
 */
package com.jalterix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.CoordinateParser;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalterix.mvk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TheMap extends FragmentActivity
{
  protected GoogleMap map;
  Context context;
  Marker on_click_location;
  /**
   * Keyed by a string, each value pairs a marker with an id through the inner stopid class.
   */
  HashMap<String, stopid> megallo_markers_hs = new HashMap();


  /**
   * Callback that setMarker runs before drawing markers.
   */
  interface setMarkerOnClickAction
  {
    public void OnClick();
  }

  /**
   * Fits the camera to the markers with 50 px padding; LatLngBounds.Builder.build throws
   * IllegalStateException when no position was included, so the list must not be empty, and
   * newLatLngBounds without a size needs the map to have been laid out already.
   */
  void setCameraPositionBounded(ArrayList<Marker> markers)
  {
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    Iterator iterator = markers.iterator();
    for (; ; )
    {
      if (!iterator.hasNext())
      {
        this.map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
        return;
      }
      Marker marker = (Marker)iterator.next();
      builder.include(marker.getPosition());
    }
  }

  public void setCameraPosition(LatLng position, int zoom)
  {
    // Bearing 90 points the camera east, so east is at the top of the screen, and the 30 degree
    // tilt gives a slanted view.
    CameraPosition cameraPosition = new CameraPosition.Builder().target(position).zoom(zoom).bearing(90.0F).tilt(30.0F).build();
    this.map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
  }

  public void checkGooglePlayServicesAvailability()
  {
    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    // Any other result, including success, shows nothing.
    if ((resultCode == ConnectionResult.SERVICE_MISSING) || (resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) || (resultCode == ConnectionResult.SERVICE_DISABLED))
    {
      // The request code 69 is what onActivityResult receives if the user acts on the resolution
      // dialog.
      Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 69);
      if (errorDialog != null)
      {
        // Not cancelable, so the user cannot dismiss it with the back key and carry on without
        // Play Services.
        errorDialog.setCancelable(false);
        errorDialog.show();
      }
      else
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Play Service elavult");
        builder.setMessage("Kérjük frissítse a Google Map-ot!");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface dialog, int which)
          {
            TheMap.this.finish();
          }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
      }
    }
  }

  public void setMapView()
  {
    ;
  }

  public void setMapZoomControl()
  {
    ;
  }

  public void __setInfoWindowAdapter()
  {
    this.map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
    {

      @Override
      public View getInfoWindow(Marker marker) {
          View v  = getLayoutInflater().inflate(R.layout.map_info_window, null);
          TextView title = (TextView)v.findViewById(R.id.title);
          TextView kocsiallas = (TextView)v.findViewById(R.id.kocsiallas);
          kocsiallas.setText(marker.getSnippet());
          // The snippet is set before this check, but a null or one-character title returns null;
          // getInfoContents then also returns null, so the map falls back to its default info
          // window.
          if(marker.getTitle() == null || marker.getTitle().length() < 2)return null;
          title.setText(marker.getTitle());
          return v;
      }

      @Override
      public View getInfoContents(Marker marker) {
          return null;
      }

  });
  }

  public void setZoomControl()
  {
    ImageView zoomIn = (ImageView)findViewById(R.id.zoomin);
    ImageView zoomOut = (ImageView)findViewById(R.id.zoomout);
    // Both buttons must be present; if either is missing, neither gets a listener.
    if((zoomIn != null) && (zoomOut != null))
    {
      zoomIn.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // Each tap zooms one level from the current zoom, e.g. 12.4 becomes 13.4.
          TheMap.this.map.animateCamera(CameraUpdateFactory.zoomTo (TheMap.this.map.getCameraPosition().zoom + 1.0F));
        }
      });
      zoomOut.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          TheMap.this.map.animateCamera(CameraUpdateFactory.zoomTo(TheMap.this.map.getCameraPosition().zoom - 1.0F));
        }
      });
    }
  }

  public void setMapUi(final Context context)
  {
    this.map.getUiSettings().setCompassEnabled(false);
    this.map.getUiSettings().setZoomControlsEnabled(false);
    this.map.getUiSettings().setMyLocationButtonEnabled(false);
    
    // The location layer needs location permission at runtime, otherwise the library throws
    // SecurityException.
    map.setMyLocationEnabled(true);
    
    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    
    // Unlike the menu button, the BACK view is not null-checked, so every layout using this helper
    // must contain it.
    findViewById(R.id.BACK).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        TheMap.this.finish();
      }
    });
    // Jumps without animation, so the first frame already shows this start view at zoom 8.
    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(46.542994,18.176880), 8));
    ImageView menuButton = (ImageView)findViewById(R.id.image_menu);
    if(menuButton!=null)
      menuButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          // FLAG_ACTIVITY_NEW_TASK is needed when starting from a context that may not be an
          // activity.
          Intent intent = new Intent(context, Config.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
        }
      });
    }

  public void setTopBackButtonHandler(View backButton)
  {
    if (backButton != null)
      backButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          TheMap.this.finish();
        }
      });
  }

  public void setTopMenuButtonHandler(View menuButton)
  {
    // Same as the menu handler in setMapUi, but it uses the `context` field rather than a
    // parameter.
    if (menuButton != null)
      menuButton.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          Intent intent = new Intent(TheMap.this.context, Config.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          TheMap.this.context.startActivity(intent);
        }
      });
  }

  /**
   * Each segment is a list of points and each point is a list of strings, index 0 the longitude
   * and index 1 the latitude; every segment becomes its own wide/narrow polyline pair.
   */
  public void drawMultiLine(ArrayList<ArrayList<ArrayList<String>>> segments)
  {
    PolylineOptions wideLine = new PolylineOptions();
    PolylineOptions narrowLine = new PolylineOptions();
    // The narrow line's higher z-index keeps it above the wide one, so the wide line shows only as
    // a border.
    wideLine.zIndex(50.0F);
    narrowLine.zIndex(100.0F);
    narrowLine.width(7.0F);
    wideLine.width(12.0F);
    int wideColor = this.context.getResources().getColor(R.color.MAP_ROUTE_LINE);
    int narrowColor = context.getResources().getColor(R.color.MAP_ROUTE_LINE_OVER);
    wideLine.color(wideColor);
    narrowLine.color(narrowColor);
  
    Iterator segmentIterator = segments.iterator();
    
    while(segmentIterator.hasNext())
    {
      Iterator pointIterator = ((ArrayList<?>)segmentIterator.next()).iterator();
      while(pointIterator.hasNext())
        {
          ArrayList<String> point = (ArrayList<String>)pointIterator.next();
          // The same point is parsed twice, once for each of the two lines, so both stay
          // identical.
          wideLine.add(new LatLng(CoordinateParser.parseCoordinate(point.get(1)), CoordinateParser.parseCoordinate(point.get(0))));
          narrowLine.add(new LatLng(CoordinateParser.parseCoordinate(point.get(1)), CoordinateParser.parseCoordinate(point.get(0))));
         }
    
    this.map.addPolyline(wideLine);
    this.map.addPolyline(narrowLine);
    // Each later segment gets the same 12/7 widths and 50/100 layering as the first.
    wideLine = new PolylineOptions().zIndex(50.0F).width(12.0F);
    narrowLine = new PolylineOptions().zIndex(100.0F).width(7.0F);
    // Colours are packed ARGB ints, so adding 555 (0x22B) shifts the low channels and gives the
    // next segment a different shade, e.g. 0xFF0000FF becomes 0xFF00032A.
    wideColor += 555;
    wideLine.color(wideColor);
    narrowColor += 555;
    narrowLine.color(narrowColor);
    }
  }

  /**
   * Single-segment version of drawMultiLine; both polylines are added only once the iterator is
   * exhausted.
   */
  public void drawLine(ArrayList<ArrayList<String>> points)
  {
  	PolylineOptions wideLine = new PolylineOptions();
  	PolylineOptions narrowLine = new PolylineOptions();
  	wideLine.zIndex(50.0F);
  	narrowLine.zIndex(100.0F);
  	narrowLine.width(7.0F);
  	wideLine.width(12.0F);
  	wideLine.color(this.context.getResources().getColor(R.color.MAP_ROUTE_LINE));
  	narrowLine.color(this.context.getResources().getColor(R.color.MAP_ROUTE_LINE_OVER));
  	Iterator iterator = points.iterator();
    while(true){
  		if (!iterator.hasNext())
  		{
  			this.map.addPolyline(wideLine);
  			this.map.addPolyline(narrowLine);
  			return;
  		}
  		ArrayList<String> point = (ArrayList<String>)iterator.next();
  		// Empty point lists are skipped; any other point needs at least two entries, since indexes
  		// 0 and 1 are read.
  		if(point.size() <= 0)continue;
  		wideLine.add(new LatLng(CoordinateParser.parseCoordinate(point.get(1)), CoordinateParser.parseCoordinate(point.get(0))));
  		narrowLine.add(new LatLng(CoordinateParser.parseCoordinate(point.get(1)), CoordinateParser.parseCoordinate(point.get(0))));
  	}
  }

  public void setMarker(ArrayList<ArrayList<Double>> points, setMarkerOnClickAction noid)
  {
    // The callback runs before drawMarker, which does nothing here.
    noid.OnClick();
    drawMarker(points);
  }
  
  public void drawMarker(ArrayList<ArrayList<Double>> points) {
  };

  public void animateMarker(final Marker marker, final LatLng toPosition, final boolean hideMarker)
  {
    // The Handler binds to the calling thread's Looper, so this must run on a thread that has one,
    // normally the UI thread.
    final Handler handler = new Handler();
    final long start = SystemClock.uptimeMillis();
    Projection proj = map.getProjection();
    Point startPoint = proj.toScreenLocation(marker.getPosition());
    // Converting to screen pixels and back snaps the start position to the nearest pixel on the
    // current projection.
    final LatLng  startLatLng = proj.fromScreenLocation(startPoint);
    final LinearInterpolator interpolator = new LinearInterpolator();
    
    if(toPosition == null || startLatLng == null)return;
    
    handler.post(new Runnable() {
      @Override
      public void run() {
        long elapsed = SystemClock.uptimeMillis() - start;
        // Progress is elapsed time over 5000 ms, so the move lasts about five seconds; at 2500 ms,
        // t is 0.5 and the marker sits midway.
        float t = interpolator.getInterpolation((float) elapsed
            / 5000);
        // Plain linear blending of latitude and longitude, with no wrap handling across the 180th
        // meridian.
        double lng = t * toPosition.longitude + (1 - t)
            * startLatLng.longitude;
        double lat = t * toPosition.latitude + (1 - t)
            * startLatLng.latitude;
        marker.setPosition(new LatLng(lat, lng));
        // While t is below 1 the same Runnable reschedules itself, about 60 frames per second.
        if (t < 1.0) {
          // Post again 16ms later.
          handler.postDelayed(this, 16);
        } else {
          // Visibility is set only on the last frame, so a marker hidden before the call stays
          // hidden during the move.
          if (hideMarker) { 
            marker.setVisible(false); 
          } else {
            marker.setVisible(true);
          }
        }
      }
    });
  }
  

 /**
  * A non-static inner class, so every instance keeps a reference to the enclosing activity.
  */
 class stopid
  {
    
    String id;
    Marker megallo;

    public stopid(Marker marker, String id) {
      this.id = id;
      this.megallo = marker; 
    }
    
  }
  
}
