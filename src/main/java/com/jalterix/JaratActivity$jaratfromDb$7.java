package com.jalterix;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.data.AppConfig;
import app.data.CoordinateParser;
import app.data.CurrentDate;

import com.jalterix.mvk.R;

import app.ui.AppFonts;

import java.util.ArrayList;
import java.util.Arrays;

class JaratActivity$jaratfromDb$7 implements ViewTreeObserver.OnGlobalLayoutListener {
    final JaratActivity$jaratfromDb task;
    final ArrayList result;

    JaratActivity$jaratfromDb$7(final JaratActivity$jaratfromDb task, final ArrayList result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void onGlobalLayout() {
        ((RelativeLayout)this.task.activity.findViewById(R.id.relativeLayout5)).getViewTreeObserver().removeGlobalOnLayoutListener(this);
        this.task.activity.table_container_width = ((RelativeLayout)this.task.activity.findViewById(R.id.relativeLayout5)).getWidth();
        new StringBuilder().append("table_container_width =================").append(this.task.activity.table_container_width);
        final TextView header = (TextView)this.task.activity.findViewById(R.id.text_viszony);
        String hr = "";
        String pr = "";
        final ArrayList hours = new ArrayList();
        final ArrayList router_ids = new ArrayList();
        final ArrayList mids = new ArrayList();
        final ArrayList j_ids = new ArrayList();
        final ArrayList paralel_hours = new ArrayList();
        final ArrayList cikk = new ArrayList();
        ArrayList minutes = new ArrayList();
        this.task.activity.tmp_paint_min = new ArrayList<ArrayList<Object>>();
        JaratActivity.number_of_row = 0;
        JaratActivity.number_of_multirow = 0;
        // Falls back to the ninth column of the first journey, trailing spaces stripped, when no
        // line info was found.
        if (JaratActivity.vszony.length() <= 0) {
            JaratActivity.vszony = ((String) ((ArrayList) this.result.get(0)).get(8)).replaceAll("\\s+$", "");
        }
        new StringBuilder().append("vszony=").append(JaratActivity.vszony);
        header.setText(JaratActivity.vszony);
        header.setTextSize(14.0f);
        // group the journeys by hour
        for (final ArrayList<String> inner : (ArrayList<ArrayList<String>>) this.result) {
            // Takes each hour once in order of appearance and gathers all its journeys; the
            // per-hour index lists stay aligned by col_array_counter. Runs in quadratic time.
            if (!this.task.activity.searchInArrayList(hours, inner.get(2))) {
                hours.add(inner.get(2));
                hr = hr + inner.get(2);
                for (final ArrayList<String> inner2 : (ArrayList<ArrayList<String>>) this.result) {
                    if (inner2.get(2).equals(inner.get(2))) {
                        minutes.add(inner2.get(3));
                        mids.add(inner2.get(4));
                        j_ids.add(inner2.get(0));
                        cikk.add(inner2.get(9));
                        router_ids.add(inner2.get(6));
                        new StringBuilder().append("[ mid ]-->").append(inner2.get(4));
                        pr = pr + inner2.get(3) + ",";
                    }
                }
                paralel_hours.add(minutes);
                minutes = new ArrayList();
            }
        }
        new StringBuilder().append("hr=").append(hr).append("pr=").append(pr).append("  hr.size(").append(hours.size()).append(") pr.size(").append(paralel_hours.size()).append(")");
        // Five boxes per line after a 54 dp hour column, e.g. (600 - 81) / 5 = 103 px square.
        this.task.activity.bWidth = (this.task.activity.table_container_width - this.task.activity.getPxfromDp(54)) / 5;
        this.task.activity.getApplicationContext();
        final LayoutInflater layoutInflater = (LayoutInflater)this.task.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final TableLayout tl = (TableLayout)this.task.activity.findViewById(R.id.tab);
        int col_array_counter = 0;
        int row_num = 0;
        int mindex = 0;

        for (final String one_hour : (ArrayList<String>) hours) {
            ++row_num;
            final LinearLayout.LayoutParams lp_line = new LinearLayout.LayoutParams(-2, -2);
            final TableRow row_layout = (TableRow)layoutInflater.inflate(R.layout.table_jarat, null);
            final TextView tv = (TextView)row_layout.findViewById(R.id.hour);
            if (row_num % 2 == 0) {
                tv.setBackgroundColor(Color.parseColor("#888888"));
            }
            else {
                tv.setBackgroundColor(Color.parseColor("#666666"));
            }
            // Hours below ten get a leading zero, e.g. "7" shows as "07".
            if (Integer.parseInt(CoordinateParser.hourString(one_hour)) < 10) {
                tv.setText("0" + one_hour);
            }
            else {
                tv.setText(one_hour);
            }
            final LinearLayout table_row = (LinearLayout)row_layout.findViewById(R.id.linear_jarat_right);
            LinearLayout linear = (LinearLayout)layoutInflater.inflate(R.layout.linear_jarat, null);
            table_row.addView(linear);
            lp_line.setMargins(1, 1, 0, 0);
            layoutInflater.inflate(R.layout.jarat_min, null);
            tv.setTypeface( AppFonts.hourFont);
            int min_total = 0;
            // position of the next minute box in the current line, 5 boxes per line
            int min_counter = 1;
            for (final String minute : (ArrayList<String>) paralel_hours.get(mindex)) {
                ++min_total;
                final RelativeLayout rl_jarat_min = (RelativeLayout)layoutInflater.inflate(R.layout.jarat_min, null);
                final TextView tv_minute = (TextView)rl_jarat_min.findViewById(R.id.minute);
                final TextView tv2 = (TextView)rl_jarat_min.findViewById(R.id.sign);
                tv_minute.setTypeface( AppFonts.minuteFont);
                if (Integer.valueOf(minute) < 10) {
                    tv_minute.setText("0" + minute);
                }
                else {
                    tv_minute.setText(minute);
                }
                tv2.setText((CharSequence)cikk.get(col_array_counter));
                new StringBuilder().append("row_num:: ").append(row_num).append(" number_of_multirow ==>").append(JaratActivity.number_of_multirow);
                // Journeys of the current hour or the one before are candidates for live
                // highlighting.
                final int k_c_temp = CurrentDate.currentHour - CoordinateParser.hourOf(one_hour);
                if (k_c_temp < 2 && k_c_temp >= 0) {

                    this.task.activity.tmp_paint_min.add(new ArrayList<Object>(Arrays.asList( rl_jarat_min, j_ids.get(col_array_counter))));
                    new StringBuilder().append(" tmp_paint_min add --- id_jarat -->").append((String) j_ids.get(col_array_counter)).append(one_hour).append(":").append(minute);
                    // Remembers the first candidate's row, counting extra minute lines of earlier
                    // hours, as the scroll target.
                    if (JaratActivity.number_of_row <= 0) {
                        JaratActivity.number_of_row = JaratActivity.number_of_multirow + row_num;
                        new StringBuilder().append("top ").append(row_num).append(" number_of_multirow ==>").append(JaratActivity.number_of_multirow);
                    }
                }
                tv_minute.setTextColor(Color.parseColor("#1A1A1A"));
                linear.addView(rl_jarat_min);
                rl_jarat_min.getLayoutParams().height = this.task.activity.bWidth;
                rl_jarat_min.getLayoutParams().width = this.task.activity.bWidth;
                final String route_id_tmp = (String) router_ids.get(col_array_counter);
                final String j_id_tmp = (String) j_ids.get(col_array_counter);
                final String mid_tmp = (String) mids.get(col_array_counter);
                // Holds the last box's route id after the loop; each click passes its own.
                JaratActivity.id_nyomvonal = route_id_tmp;
                rl_jarat_min.setOnClickListener(new JaratActivity$jaratfromDb$7$1(this, one_hour, minute, mid_tmp, j_id_tmp, route_id_tmp));
                ++col_array_counter;
                // After every fifth box a new line starts, so min_counter runs 1 to 5.
                if (min_counter % 5 == 0) {
                    linear = (LinearLayout)layoutInflater.inflate(R.layout.linear_jarat, null);
                    table_row.addView(linear);
                    min_counter = 1;
                }
                else {
                    ++min_counter;
                }
            }
            // Extra lines per hour are counted as (min_total - 1) / 5, e.g. 7 minutes gives one
            // extra line and 11 give two.
            final int max_row = (min_total - 1) / 5;
            JaratActivity.number_of_multirow += max_row;
            // Pads a partly filled line with empty boxes up to five, e.g. 2 boxes make min_counter
            // 3 and add 3 fillers.
            if (min_counter > 1) {
                for (int ii = 0; ii < 6 - min_counter; ++ii) {
                    final RelativeLayout rl_jarat_fill_min = (RelativeLayout)layoutInflater.inflate(R.layout.jarat_min_fill, null);
                    linear.addView(rl_jarat_fill_min);
                    rl_jarat_fill_min.getLayoutParams().height = this.task.activity.bWidth;
                    rl_jarat_fill_min.getLayoutParams().width = this.task.activity.bWidth;
                }
            }
            tl.addView(row_layout);
            ++mindex;
        }
        // Live highlighting runs only when dynamic data is enabled in the settings.
        if (AppConfig.dynamicInfo) {
            this.task.activity.setActiveBus();
        }
        else {
            Toast.makeText(this.task.activity, "dinamikus adatok letiltva", Toast.LENGTH_SHORT).show();
        }
    }
}
