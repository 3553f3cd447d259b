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
  HashMap<String, stopid> megallo_markers_hs = new HashMap();


  interface setMarkerOnClickAction
  {
    public void OnClick();
  }

  void setCameraPositionBounded(ArrayList<Marker> paramArrayList)
  {
    LatLngBounds.Builder localBuilder = new LatLngBounds.Builder();
    Iterator localIterator = paramArrayList.iterator();
    for (; ; )
    {
      if (!localIterator.hasNext())
      {
        // Fails if the list is empty, since building bounds needs at least one included point; 50
        // is the padding in pixels around the bounds.
        this.map.animateCamera(CameraUpdateFactory.newLatLngBounds(localBuilder.build(), 50));
        return;
      }
      Marker localMarker = (Marker)localIterator.next();
      localBuilder.include(localMarker.getPosition());
      new StringBuilder("marker builder ->").append(localMarker.getPosition());
    }
  }

  public void setCameraPosition(LatLng paramLatLng, int paramInt)
  {
    // Zoom is taken as a whole number; bearing 90 turns the map so east is at the top, and tilt 30
    // gives a slanted view.
    CameraPosition localCameraPosition = new CameraPosition.Builder().target(paramLatLng).zoom(paramInt).bearing(90.0F).tilt(30.0F).build();
    this.map.animateCamera(CameraUpdateFactory.newCameraPosition(localCameraPosition));
  }

  public void checkGooglePlayServicesAvailability()
  {
    int i = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    // Only these three results show a dialog; any other failure code passes silently.
    if ((i == ConnectionResult.SERVICE_MISSING) || (i == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) || (i == ConnectionResult.SERVICE_DISABLED))
    {
      // 69 is the request code that comes back to onActivityResult once the resolution dialog is
      // handled.
      Dialog localDialog = GooglePlayServicesUtil.getErrorDialog(i, this, 69);
      if (localDialog != null)
      {
        // The dialogs cannot be cancelled, so the user must answer them; the fallback dialog's
        // button closes the activity.
        localDialog.setCancelable(false);
        localDialog.show();
      }
      else
      {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
        localBuilder.setTitle("Play Service elavult");
        localBuilder.setMessage("Kérjük frissítse a Google Map-ot!");
        localBuilder.setCancelable(false);
        localBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
          public void onClick(DialogInterface paramDialogInterface, int paramInt)
          {
            TheMap.this.finish();
          }
        });
        AlertDialog localAlertDialog = localBuilder.create();
        localAlertDialog.show();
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
      public View getInfoWindow(Marker arg0) {
          View v  = getLayoutInflater().inflate(R.layout.map_info_window, null);
          TextView title = (TextView)v.findViewById(R.id.title);
          TextView kocsiallas = (TextView)v.findViewById(R.id.kocsiallas);
          kocsiallas.setText(arg0.getSnippet());
          // The layout is inflated before the check; returning null for a missing title or one
          // shorter than two characters makes the map fall back to getInfoContents and then to the
          // default window.
          if(arg0.getTitle() == null || arg0.getTitle().length() < 2)return null;
          title.setText(arg0.getTitle());
          return v;
      }

      @Override
      public View getInfoContents(Marker arg0) {
          return null;
      }

  });
  }

  public void setZoomControl()
  {
    ImageView localImageView1 = (ImageView)findViewById(R.id.zoomin);
    ImageView localImageView2 = (ImageView)findViewById(R.id.zoomout);
    if((localImageView1 != null) && (localImageView2 != null))
    {
      localImageView1.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramView)
        {
          // Zoom steps by one level from the current camera; the map clamps values outside its
          // range.
          TheMap.this.map.animateCamera(CameraUpdateFactory.zoomTo (TheMap.this.map.getCameraPosition().zoom + 1.0F));
        }
      });
      localImageView2.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramView)
        {
          TheMap.this.map.animateCamera(CameraUpdateFactory.zoomTo(TheMap.this.map.getCameraPosition().zoom - 1.0F));
        }
      });
    }
  }

  public void setMapUi(final Context paramContext)
  {
    this.map.getUiSettings().setCompassEnabled(false);
    this.map.getUiSettings().setZoomControlsEnabled(false);
    this.map.getUiSettings().setMyLocationButtonEnabled(false);
    
    // Needs location permission at runtime; the built-in button is hidden above, so the blue dot
    // shows but there is no jump-to-location control.
    map.setMyLocationEnabled(true);
    
    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    
    findViewById(R.id.BACK).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View paramView)
      {
        TheMap.this.finish();
      }
    });
    // Moved without animation, so the first frame already shows this fixed start view at zoom 8.
    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(46.542994,18.176880), 8));
    ImageView localImageView = (ImageView)findViewById(R.id.image_menu);
    if(localImageView!=null)
      localImageView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramView)
        {
          // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed when starting from a context that may not
          // be an activity.
          Intent localIntent = new Intent(paramContext, Config.class).setFlags(268435456);
          paramContext.startActivity(localIntent);
        }
      });
    }

  public void setTopBackButtonHandler(View paramView)
  {
    if (paramView != null)
      paramView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramView)
        {
          TheMap.this.finish();
        }
      });
  }

  public void setTopMenuButtonHandler(View paramView)
  {
    if (paramView != null)
      paramView.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View paramView)
        {
          // Uses the context field, which must be set before the click happens.
          Intent localIntent = new Intent(TheMap.this.context, Config.class).setFlags(268435456);
          TheMap.this.context.startActivity(localIntent);
        }
      });
  }

  public void drawMultiLine(ArrayList<ArrayList<ArrayList<String>>> paramArrayList)
  {
    PolylineOptions localPolylineOptions1 = new PolylineOptions();
    PolylineOptions localPolylineOptions2 = new PolylineOptions();
    // The wide line sits below and the narrow line above, so the upper colour shows as a core with
    // a border of the lower colour.
    localPolylineOptions1.zIndex(50.0F);
    localPolylineOptions2.zIndex(100.0F);
    localPolylineOptions2.width(7.0F);
    localPolylineOptions1.width(12.0F);
    int i = this.context.getResources().getColor(R.color.MAP_ROUTE_LINE);
    int j = context.getResources().getColor(R.color.MAP_ROUTE_LINE_OVER);
    localPolylineOptions1.color(i);
    localPolylineOptions2.color(j);
  
    Iterator localIterator1 = paramArrayList.iterator();
    
    while(localIterator1.hasNext())
    {
      // Each outer element is one route segment; its points end up in its own pair of polylines,
      // drawn before the next segment starts.
      Iterator localIterator2 = ((ArrayList<?>)localIterator1.next()).iterator();
      while(localIterator2.hasNext())
        {
          ArrayList<String> localArrayList = (ArrayList<String>)localIterator2.next();
          // Each point list holds longitude at index 0 and latitude at index 1, so the indices are
          // swapped when building the LatLng.
          localPolylineOptions1.add(new LatLng(CoordinateParser.parseCoordinate(localArrayList.get(1)), CoordinateParser.parseCoordinate(localArrayList.get(0))));
          localPolylineOptions2.add(new LatLng(CoordinateParser.parseCoordinate(localArrayList.get(1)), CoordinateParser.parseCoordinate(localArrayList.get(0))));
          new StringBuilder("dbg-->").append(localArrayList.get(0)).append("  -   ").append(localArrayList.get(1));
         }
    
    this.map.addPolyline(localPolylineOptions1);
    this.map.addPolyline(localPolylineOptions2);
    // Each later segment gets the same 12/7 widths and 50/100 layering as the first.
    localPolylineOptions1 = new PolylineOptions().zIndex(50.0F).width(12.0F);
    localPolylineOptions2 = new PolylineOptions().zIndex(100.0F).width(7.0F);
    // Adding 555 to a packed ARGB int shifts the low colour channels, so each later segment gets a
    // slightly different colour; the sum can carry into higher channels after several segments.
    i += 555;
    localPolylineOptions1.color(i);
    j += 555;
    localPolylineOptions2.color(j);
    }
  }

  public void drawLine(ArrayList<ArrayList<String>> paramArrayList)
  {
  	PolylineOptions localPolylineOptions1 = new PolylineOptions();
  	PolylineOptions localPolylineOptions2 = new PolylineOptions();
  	localPolylineOptions1.zIndex(50.0F);
  	localPolylineOptions2.zIndex(100.0F);
  	localPolylineOptions2.width(7.0F);
  	localPolylineOptions1.width(12.0F);
  	localPolylineOptions1.color(this.context.getResources().getColor(R.color.MAP_ROUTE_LINE));
  	localPolylineOptions2.color(this.context.getResources().getColor(R.color.MAP_ROUTE_LINE_OVER));
  	Iterator localIterator = paramArrayList.iterator();
    while(true){
  		if (!localIterator.hasNext())
  		{
  			this.map.addPolyline(localPolylineOptions1);
  			this.map.addPolyline(localPolylineOptions2);
  			return;
  		}
  		ArrayList<String> localArrayList = (ArrayList<String>)localIterator.next();
  		// Empty point lists are skipped; a list with exactly one entry still fails at get(1).
  		if(localArrayList.size() <= 0)continue;
  		new StringBuilder("themap.drawLine::").append(localArrayList.get(0)).append("  -   ").append(localArrayList.get(1));
  		localPolylineOptions1.add(new LatLng(CoordinateParser.parseCoordinate(localArrayList.get(1)), CoordinateParser.parseCoordinate(localArrayList.get(0))));
  		localPolylineOptions2.add(new LatLng(CoordinateParser.parseCoordinate(localArrayList.get(1)), CoordinateParser.parseCoordinate(localArrayList.get(0))));
  	}
  }

  public void setMarker(ArrayList<ArrayList<Double>> paramArrayList, setMarkerOnClickAction noid)
  {
    // The callback runs before drawMarker, and drawMarker does nothing in this class, so
    // subclasses supply the drawing.
    noid.OnClick();
    drawMarker(paramArrayList);
  }
  
  public void drawMarker(ArrayList<ArrayList<Double>> paramArrayList) {
  };

  public void animateMarker(final Marker marker, final LatLng toPosition, final boolean hideMarker)
  {
    final Handler handler = new Handler();
    final long start = SystemClock.uptimeMillis();
    Projection proj = map.getProjection();
    Point startPoint = proj.toScreenLocation(marker.getPosition());
    // The start is taken through the projection's screen point, so it is the on-screen position
    // rounded to whole pixels rather than the raw marker position.
    final LatLng  startLatLng = proj.fromScreenLocation(startPoint);
    final LinearInterpolator interpolator = new LinearInterpolator();
    
    // The null check comes after the projection calls, so a null marker still throws before this
    // return.
    if(toPosition == null || startLatLng == null)return;
    
    handler.post(new Runnable() {
      @Override
      public void run() {
        long elapsed = SystemClock.uptimeMillis() - start;
        // Progress runs from 0 to 1 over 5000 ms of uptime; with a linear interpolator the marker
        // covers equal distance per frame, e.g. at 2500 ms it sits halfway between start and
        // target.
        float t = interpolator.getInterpolation((float) elapsed
            / 5000);
        double lng = t * toPosition.longitude + (1 - t)
            * startLatLng.longitude;
        double lat = t * toPosition.latitude + (1 - t)
            * startLatLng.latitude;
        marker.setPosition(new LatLng(lat, lng));
        // Frames keep being posted every 16 ms until t reaches 1, and only then is the visibility
        // set, so a hidden marker stays visible while it moves.
        if (t < 1.0) {
          // Post again 16ms later.
          handler.postDelayed(this, 16);
        } else {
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
  * Pairs a stop marker with its id so that entries in megallo_markers_hs can resolve both.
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
