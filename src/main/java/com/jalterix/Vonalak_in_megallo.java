/*
 * Reads a stop's trimmed name and its foldhely id from the launching intent, shows the name, and
 * queries in the background the routes whose journeys serve that stop. The result fills the list
 * through VonalListAdapter, and the search field filters it on each change; touching the field
 * clears it, which resets the filter to the full list. If the database read fails, onPostExecute
 * leaves the list empty and adds no watcher.
 */
package com.jalterix;

import app.drawer.VonalListAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalterix.mvk.R;

import app.data.DatabaseHelper;
import app.data.SharedStrings;

import handler.ItemClickHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/* this activity lists the lines that serve the selected stop */
public class Vonalak_in_megallo extends Activity {
    ListView listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vonalak_in_megallo);
		
		Intent i=getIntent();

		
		// Both "id" and "name" must be sent; getStringExtra returns null for a missing extra and
		// replaceAll would then throw.
		String id_=i.getStringExtra("id");
		
		// Strips trailing whitespace only, e.g. "12  " becomes "12"; leading spaces stay.
		id_=id_.replaceAll("\\s+$", "");
		
		
		
		String name_=i.getStringExtra("name");
		
		name_=name_.replaceAll("\\s+$", "");
		// Passed to the task as is; doInBackground trims and checks it.
		String id_fold=i.getStringExtra("id_fold");
		

		TextView tv=(TextView)findViewById(R.id.megallo);
		tv.setText(name_);

		final EditText et=(EditText)findViewById(R.id.vonal_search);
		
		et.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Clearing the text fires the watcher added in onPostExecute, which then filters
				// with empty text.
				et.setText("");
				
				
				return false;
			}
		});
		
		 // Uses the framework list id, so the layout must declare a ListView with
		 // android.R.id.list.
		 listview = (ListView) findViewById(android.R.id.list);

		 getDataDB_megallo_vnal_task task= new getDataDB_megallo_vnal_task(this);
		 task.execute(new String[]{id_fold});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items.
		return true;
	}

	public class getDataDB_megallo_vnal_task extends AsyncTask<String, Void, ArrayList<ArrayList<String>>>{
	    final Vonalak_in_megallo activity;
		
		
		
		public getDataDB_megallo_vnal_task(Vonalak_in_megallo activity) {
			super();
			this.activity = activity;
		}



		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected ArrayList<ArrayList<String>> doInBackground(String... params) {
			
			SharedStrings ss =new SharedStrings();
	        ArrayList<ArrayList<String>> res=null;
	        try {
	        	
	        DatabaseHelper dp= new DatabaseHelper(activity.getApplicationContext(),ss);
	        
		
	       ArrayList<ArrayList<String>> ress = new ArrayList<ArrayList<String>>();

	        /*
	         * route variants (nyomvonal) whose journeys stop at the given
	         * stop location (foldhely)
	         */
	        String idFold = "NULL";
	        // Parsing to long and back lets only a plain number reach the SQL text; e.g. " 0042 "
	        // becomes "42". A missing or non-numeric id becomes NULL, and since a comparison with
	        // NULL is never true in SQL the query then returns no rows.
	        if (params[0] != null) {
	        	try {
	        		idFold = Long.toString(Long.parseLong(params[0].trim()));
	        	} catch (NumberFormatException nfe) {
	        		idFold = "NULL";
	        	}
	        }
	        // The joins lead from stop location through platforms, route items and journeys
	        // (matched on id_menetido) to route variants; DISTINCT leaves one row per variant.
	        String quer="SELECT DISTINCT  n.id_nyomvonal,n.nyomvonal_nev, n.vonal_nev FROM foldhelyek AS f INNER JOIN  kocsiallasok AS k ON  f.id_foldhelyek = k.id_foldhely INNER JOIN nyomvonal_tetelek AS ny   ON k.id_kocsiallas = ny.id_kocsiallas INNER JOIN jaratok AS j ON j.id_menetido = ny.id_menetido INNER JOIN nyomvonalak AS n  ON j.id_nyomvonal = n.id_nyomvonal WHERE f.id_foldhelyek = "
	        		+ idFold + " ";
	        
	        		        
			res=dp.database.queryRows(quer);
			System.out.println("-size of result--->"+res.size());
			
			}catch(IOException ex){
				ex.printStackTrace();
			}
			
			// Stays null when the database could not be opened.
			return res;
		
		}

		@Override
		protected void onPostExecute(ArrayList<ArrayList<String>> result) {
			ArrayList<ArrayList<String>> vonal_adapter_data=new ArrayList<ArrayList<String>>();
			// With a null result nothing is shown and no watcher is added.
			if(result!=null){
	       		System.out.println("-size of result--->"+result.size());
	    		for(ArrayList<String> a:result){
	    			
	    			System.out.println("---->"+a.get(0));
	    			// Rows reach the adapter as line name, route name, id: the adapter shows and
	    			// tags the first two, as in the line list.
	    			ArrayList<String> r=new ArrayList<String>(Arrays.asList(new String[]{a.get(2),a.get(1),a.get(0)}));
	    			vonal_adapter_data.add(r);
	    		}
	    		
				final VonalListAdapter adapter=new VonalListAdapter(activity, vonal_adapter_data);

		    	activity.listview.setAdapter(adapter);
		 		// Clicks use the same line listener as the full line list.
		 		activity.listview.setOnItemClickListener(new ItemClickHandler().createLineListener(activity.getApplicationContext()));
		  		final EditText et=(EditText)activity.findViewById(R.id.vonal_search);
		  		et.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
						
						// Each change filters on the full current text; an empty field brings back
						// every row.
						adapter.getFilter().filter(s);
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
			
	    	}
		
		}

	}

}
