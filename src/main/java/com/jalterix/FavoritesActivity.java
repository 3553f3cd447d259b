/*
 * onCreate reads the favorites from the database once and builds two lists, one for lines and one
 * for stops. Each list sits behind a FavoriteListAdapter, and a single search box filters both.
 * Taps read the row's tag and start the matching screen, swipes in either direction remove rows
 * through the adapter, and the back button finishes.
 */
package com.jalterix;

import app.drawer.FavoriteListAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalterix.mvk.R;

import app.data.DatabaseHelper;

import handler.SwipeListener;
import handler.SwipeTouchListener;

import messages.ArrivalInfo;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The saved lines (favorite_jrat) and stops (favorite_smart), filtered by the search text; a
 * swiped row is deleted, a tapped one opens its timetable or its departures.
 */
public class FavoritesActivity extends Activity {

	// FavoriteListAdapter's mode for the stop rows
	public static final int SMART = 125485;

	FavoriteListAdapter jaratAdapter, smartAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_favorites);

		findViewById(R.id.BACK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Both stay null if opening the database throws. The adapters then get empty lists, so the
		// screen still shows.
		ArrayList<ArrayList<String>> jarat = null, smart = null;
		try {
			DatabaseHelper db = new DatabaseHelper(getApplicationContext());
			// Line rows hold line name, direction text, orient and city id, in that order.
			jarat = db.readJratFavorites();
			// Stop rows: stand id, stop name, stand number, and a null fourth field, which tells
			// removeItem to delete from favorite_smart.
			smart = db.database.queryRows("SELECT f.id_kocsiallas, f.megallo, IFNULL(k.kocsiallas_szam, ''), NULL FROM favorite_smart AS f LEFT JOIN kocsiallasok AS k ON k.id_kocsiallas = f.id_kocsiallas");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Mode 0 is the line layout and SMART the stop layout; the mode decides how the adapter
		// tags rows.
		jaratAdapter = new FavoriteListAdapter(this, jarat != null ? jarat : new ArrayList<ArrayList<String>>(), 0);
		smartAdapter = new FavoriteListAdapter(this, smart != null ? smart : new ArrayList<ArrayList<String>>(), SMART);

		ListView jaratList = (ListView) findViewById(R.id.fav_jarat_list);
		ListView smartList = (ListView) findViewById(R.id.fav_smart_list);
		jaratList.setAdapter(jaratAdapter);
		smartList.setAdapter(smartAdapter);

		jaratList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// FavoriteListAdapter tags the row with line, direction and, as stopId, the orient.
				ArrivalInfo ai = (ArrivalInfo) view.findViewById(R.id.vonal_textView2).getTag();
				Intent intent = new Intent(FavoritesActivity.this, JaratActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("vonal_nev", ai.line);
				intent.putExtra("vonal_leiras", ai.direction);
				intent.putExtra("irany", ai.stopId);
				startActivity(intent);
			}
		});
		smartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrivalInfo ai = (ArrivalInfo) view.findViewById(R.id.vonal_textView2).getTag();
				Intent intent = new Intent(FavoritesActivity.this, SmartActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// For a stop row, the tag carries the stand id in line and the stop name in
				// direction; these become the extras sent to SmartActivity.
				intent.putExtra("id_kocsiallas", ai.line);
				intent.putExtra("megallo", ai.direction);
				startActivity(intent);
			}
		});

		// Either direction deletes; positions come highest first, so removing them in order keeps
		// the rest in place.
		SwipeListener remover = new SwipeListener() {
			@Override
			public void onSwipeLeft(ListView listView, int[] reverseSortedPositions) {
				for (int position : reverseSortedPositions)
					((FavoriteListAdapter) listView.getAdapter()).removeItem(position);
			}

			@Override
			public void onSwipeRight(ListView listView, int[] reverseSortedPositions) {
				onSwipeLeft(listView, reverseSortedPositions);
			}
		};
		// One remover serves both lists. It finds the adapter through the swiped ListView, so each
		// swipe edits its own list.
		for (ListView list : new ListView[] { jaratList, smartList }) {
			SwipeTouchListener touchListener = new SwipeTouchListener(list, remover, (byte) 0);
			list.setOnTouchListener(touchListener);
			list.setOnScrollListener(touchListener.getScrollListener());
		}

		((EditText) findViewById(R.id.fav_search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// One text filters both lists at once.
				jaratAdapter.getFilter().filter(s);
				smartAdapter.getFilter().filter(s);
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
