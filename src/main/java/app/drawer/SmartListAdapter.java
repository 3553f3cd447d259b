/*
 * Shows a filterable list of departures, one row per list of strings. getView fills the name and
 * stop from columns 0 and 1, then picks a time label from the seconds and minutes in columns 6 and
 * 7. The flag in column 8 can then swap that label for an icon. Each row also gets an ArrivalInfo
 * on the tag of its name view, built from columns 0 to 5. SmartListFilter and setRows replace rows
 * and count, while allRows keeps the list passed to the constructor.
 */
package app.drawer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterix.mvk.R;

import app.data.CoordinateParser;

import messages.ArrivalInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class SmartListAdapter extends BaseAdapter implements Filterable {
	ArrayList<ArrayList<String>> allRows;
	int count;
	Filter filter;
	Context context;
	ArrayList<ArrayList<String>> rows;

	public SmartListAdapter(Context context,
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
		View view = convertView;
		SmartViewHolder holder;
		// Only new views get a holder; recycled views reuse theirs, so every field set below must
		// be set on every path. time and arrow both resolve R.id.arr, so they point at the same
		// view.
		if (convertView == null) {
			LayoutInflater inflater = ((Activity) this.context)
					.getLayoutInflater();
			view = inflater.inflate(R.layout.smart_list, null);
			holder = new SmartViewHolder();
			holder.name = ((TextView) view
					.findViewById(R.id.places_menu_list_left));
			holder.arrow = ((TextView) view
					.findViewById(R.id.arr));
			holder.stop = ((TextView) view
					.findViewById(R.id.places_megallo));
			holder.time = ((TextView) view
					.findViewById(R.id.arr));
			holder.icon = ((ImageView) view
					.findViewById(R.id.imageView2));
			view.setTag(holder);
		}
		holder = (SmartViewHolder) view.getTag();
		String cellText = (String) getCell(position, 0);
		holder.name.setText("" + cellText.replaceAll("\\s+$", ""));
		holder.stop.setText((String) getCell(position, 1));
		// columns 6, 7 and 8 hold the seconds, the minutes and the icon flag
		int seconds = CoordinateParser.toInt((String) getCell(position, 6));
		int minutes = CoordinateParser.toInt((String) getCell(position, 7));
		int iconFlag = CoordinateParser.toInt((String) getCell(position, 8));
		holder.icon.setVisibility(View.INVISIBLE);
		holder.time.setVisibility(View.VISIBLE);
		// Signs are dropped, so -45 minutes is shown the same way as 45.
		int absSeconds = Math.abs(seconds);
		int absMinutes = Math.abs(minutes);
		String timePattern = this.context.getString(R.string.dtime_pattern);
		// Under 30 seconds the fixed text is shown whatever the minutes hold, for example seconds
		// 20 with minutes 50.
		if (absSeconds < 30) {
			holder.time.setText("Hamarosan");
		} else {
			String departure;
			if ((absMinutes >= 60) || (absMinutes < 0) || (absSeconds < 30)) {
				// an hour or more away: show only the clock time
				cellText = (String) getCell(position, 2);
				// A pattern of one character or none skips parsing and shows column 2 as it is; a
				// parse failure does the same.
				if (timePattern.length() > 1) {
					SimpleDateFormat format = new SimpleDateFormat(
							timePattern, Locale.US);
					try {
						Date date = format
								.parse((String) getCell(position, 2));
						// getHours and getMinutes read the parsed Date in the device's default
						// time zone, and both are padded to two digits, so 7:5 becomes 07:05.
						int dateMinutes = date.getMinutes();
						int dateHours = date.getHours();
						String minuteText = String.valueOf(dateMinutes);
						String hourText = String.valueOf(dateHours);
						if (dateMinutes < 10) {
							minuteText = "0" + dateMinutes;
						}
						if (dateHours < 10) {
							hourText = "0" + dateHours;
						}
						holder.time.setText(hourText + ":" + minuteText);
					} catch (ParseException parseException) {
						parseException.printStackTrace();
						holder.time.setText(cellText);
					}
				} else {
					holder.time.setText(cellText);
				}
			} else {
				// Zero minutes, with at least 30 seconds, still shows the "1 perc " text, so the
				// label never reads 0.
				if (absMinutes == 0) {
					holder.time.setText("1 perc ");
				} else {
					if (absMinutes < 30) {
						holder.time.setText(absMinutes + " perc ");
					} else {
						// From 30 to 59 minutes both the clock time and the minutes are shown, for
						// example "07:05 ( 45 perc )"; the fallback text uses different spacing.
						departure = (String) getCell(position, 2);
						if (timePattern.length() > 1) {
							try {
								SimpleDateFormat format = new SimpleDateFormat(
										timePattern, Locale.US);
								Date date = format
										.parse((String) getCell(position, 2));
								int dateMinutes = date.getMinutes();
								int dateHours = date.getHours();
								String minuteText = String.valueOf(dateMinutes);
								String hourText = String.valueOf(dateHours);
								if (dateMinutes < 10) {
									minuteText = "0" + dateMinutes;
								}
								if (dateHours < 10) {
									hourText = "0" + dateHours;
								}
								holder.time.setText(hourText + ":"
										+ minuteText + " ( " + absMinutes + " perc )");
							} catch (ParseException parseException) {
								parseException.printStackTrace();
								holder.time.setText(departure + " ("
										+ absMinutes + " perc)");
							}
						} else {
							holder.time.setText(departure + " ("
									+ absMinutes + " perc)");
						}
					}
				}
			}
		}
		// Runs after the time text so that the flag decides visibility: flag 1 hides the time and
		// shows the icon, and any other value does the reverse.
		if (iconFlag == 1) {
			holder.time.setVisibility(View.INVISIBLE);
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.time.setVisibility(View.VISIBLE);
			holder.icon.setVisibility(View.INVISIBLE);
		}
		ArrivalInfo arrivalInfo = new ArrivalInfo();
		// line is column 0 as stored, without the trailing-space trim used for the visible name.
		arrivalInfo.line = ((String) getItem(position));
		arrivalInfo.direction = ((String) getCell(position, 4));
		arrivalInfo.routeId = ((String) getCell(position, 5));
		arrivalInfo.tripId = ((String) getCell(position, 3));
		arrivalInfo.relation = ((String) getCell(position, 1));
		holder.name.setTag(arrivalInfo);
		return view;
	}

	/**
	 * Replaces only the shown rows; allRows keeps the constructor's list, so a later filter
	 * searches that list and not these rows.
	 */
	public final void setRows(ArrayList<ArrayList<String>> rows) {
		this.rows = rows;
		this.count = rows.size();
		notifyDataSetChanged();
	}

	public final Filter getFilter() {
		if (this.filter == null) {
			this.filter = new SmartListFilter(this, (byte) 0);
		}
		return this.filter;
	}
}
