/*
 * Shows a filterable list of lines, where each row is a list of strings with the line label in
 * column 0 and a description in column 1. getView trims trailing whitespace from both for display.
 * It attaches an ArrivalInfo holding the untrimmed values to the tag of the line text view.
 * VonalListFilter replaces rows and count with the matches, while allRows keeps the full list for
 * later queries.
 */
package app.drawer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalterix.mvk.R;

import app.ui.AppFonts;

import messages.ArrivalInfo;

import java.util.ArrayList;

public final class VonalListAdapter extends BaseAdapter implements Filterable {
	ArrayList<ArrayList<String>> allRows;
	int count;
	Filter filter;
	Context context;
	ArrayList<ArrayList<String>> rows;

	public VonalListAdapter(Context context,
			ArrayList<ArrayList<String>> rows) {
		this.context = context;
		this.rows = rows;
		this.allRows = this.rows;
		this.count = 0;
		for (ArrayList<String> row : this.rows) {
			this.count++;
			for (Object cell : row) {
			}
		}
	}

	public final int getCount() {
		return this.count;
	}

	public final Object getItem(int position) {
		return this.rows.get(position).get(0);
	}

	public final long getItemId(int position) {
		return position;
	}

	private Object getCell(int row, int column) {
		return this.rows.get(row).get(column);
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		LayoutInflater inflater = ((Activity) this.context)
				.getLayoutInflater();
		// A new view is inflated on every call and convertView is ignored, so no earlier
		// background colour carries over.
		View view = inflater.inflate(R.layout.vonal_list, null);
		TextView lineText = (TextView) view
				.findViewById(R.id.vonal_menu_list_text_medium);
		TextView descriptionText = (TextView) view
				.findViewById(R.id.vonal_textView2);
		String line = (String) getCell(position, 0);
		// The pattern \s+$ removes only trailing whitespace, so "12  " becomes "12".
		lineText.setText(line.replaceAll("\\s+$", ""));
		String description = (String) getCell(position, 1);
		descriptionText.setText(description.replaceAll("\\s+$", ""));
		descriptionText.setTypeface(AppFonts.defaultTypeface);
		// striped background on every other row
		if (position % 2 == 0) {
			view.findViewById(R.id.vonal_list_layout_middle)
					.setBackgroundColor(Color.parseColor("#f0f0f0"));
			view.findViewById(R.id.vonal_list_layout_right)
					.setBackgroundColor(Color.parseColor("#f0f0f0"));
		}
		ArrivalInfo arrivalInfo = new ArrivalInfo();
		arrivalInfo.line = ((String) getCell(position, 0));
		arrivalInfo.direction = ((String) getCell(position, 1));
		lineText.setTag(arrivalInfo);
		return view;
	}

	public final Filter getFilter() {
		if (this.filter == null) {
			this.filter = new VonalListFilter(this, (byte) 0);
		}
		return this.filter;
	}
}
