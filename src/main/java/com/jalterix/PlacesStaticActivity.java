/*
 * Loads the place list from track.db on a background task, then shows it with a search filter. The
 * task holds its own reference to the activity. On the UI thread it shows the no-data dialog for a
 * null or empty result, or otherwise installs the adapter, the click listener and the filter.
 */
package com.jalterix;

import app.drawer.PlacesAdapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import com.jalterix.mvk.R;

import app.data.DatabaseHelper;
import app.data.SharedStrings;

import dview.NoDataDialog;

import handler.ItemClickHandler;

import java.io.IOException;
import java.util.ArrayList;

/* this activity lists the places (foldhely); a tapped place opens its stands on the map */
public class PlacesStaticActivity extends Activity {

	ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_places_static);

		findViewById(R.id.BACK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// android.R.id.list is the list's id in this layout; the task fills it later.
		listview = (ListView) findViewById(android.R.id.list);
		// The query runs off the UI thread, so the list stays empty until onPostExecute.
		new getDataDB_places_task(this).execute();
	}

	public class getDataDB_places_task extends AsyncTask<Void, Void, ArrayList<ArrayList<String>>> {
		final PlacesStaticActivity activity;

		public getDataDB_places_task(PlacesStaticActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		protected ArrayList<ArrayList<String>> doInBackground(Void... params) {
			try {
				// That constructor ignores the SharedStrings argument.
				DatabaseHelper dp = new DatabaseHelper(activity.getApplicationContext(), new SharedStrings());
				// Rows reach PlacesAdapter as place id, place name.
				return dp.database.queryRows("SELECT id_foldhelyek, foldhely_nev FROM foldhelyek ORDER BY sorrend, foldhely_nev");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			// An IOException ends here as null, which onPostExecute treats like an empty table.
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<ArrayList<String>> result) {
			// Like the lines list, an empty or missing timetable shows the no-data dialog.
			if (result == null || result.isEmpty()) {
				// No dialog is shown once the activity is finishing, since its window may already
				// be gone.
				if (!activity.isFinishing())
					new NoDataDialog().create(activity, activity).show();
				return;
			}
			// Declared final so the text watcher below can reach it.
			final PlacesAdapter adapter = new PlacesAdapter(activity, result);
			activity.listview.setAdapter(adapter);
			activity.listview.setOnItemClickListener(new ItemClickHandler().createPlacesListener(activity.getApplicationContext()));

			((EditText) activity.findViewById(R.id.places_search)).addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The adapter's own filter runs on every text change.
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
