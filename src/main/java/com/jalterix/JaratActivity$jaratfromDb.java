/*
 * Loads the journey timetable of one line for the selected date and direction off the UI thread,
 * then builds the timetable screen of the owning JaratActivity from it. doInBackground makes sure
 * the temporary tables exist through TempTableLoader, polling every 100 ms while another load is
 * running, and then reads the journeys and the route description into JaratActivity's static
 * fields. onPostExecute swaps in the timetable layout, wires the header controls and starts a
 * thread that fills the legend. It leaves building the hour grid to a one-shot global-layout
 * callback, because the box size depends on the container's measured width. The nested listeners
 * all reach the activity through the task and share JaratActivity's static state (orient, sNow,
 * vnal, vszony), so changing the direction or the date simply runs a new task.
 */
package com.jalterix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.data.AppConfig;
import app.data.CoordinateParser;
import app.data.CurrentDate;
import app.data.DatabaseHelper;
import app.data.DatabaseHelper2;
import app.data.SharedStrings;
import app.data.TempTableLoader;

import com.jalterix.mvk.R;

import app.ui.AppFonts;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * par[0] is the trimmed line name (vnal) and par[1] is the raw line name used in every query. The
 * result holds one row of strings per journey, or null when the database cannot be opened.
 */
public class JaratActivity$jaratfromDb extends AsyncTask<String, Void, ArrayList<ArrayList<String>>> {
    String id;
    final JaratActivity activity;

    public JaratActivity$jaratfromDb(final JaratActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The warn view is written only when mContent is already true, which onPostExecute sets after
     * inflating the timetable layout. The paint state is reset so that boxes recorded by a
     * previous run are not highlighted again.
     */
    protected void onPreExecute() {
        if (JaratActivity.mContent) {
            ((TextView) this.activity.findViewById(R.id.warn)).setText("keres\u00e9s..");
        }
        this.activity.painted_min = false;
        this.activity.paint_num = 0;
        this.activity.tmp_paint_min = new ArrayList<ArrayList<Object>>();
    }

    protected ArrayList<ArrayList<String>> doInBackground(final String... par) {
        SharedStrings sharedStrings = new SharedStrings();
        ArrayList<ArrayList<String>> jaratok = null;
        this.id = par[0];
        // An IOException from any step below ends with a null result, which onPostExecute reports
        // as no journeys.
        try {
            final DatabaseHelper db = new DatabaseHelper(this.activity.getApplicationContext(), sharedStrings);

            ArrayList<ArrayList<String>> tmp_vnal;
            // Table creation starts here only when no other thread has a load in progress;
            // otherwise this thread just waits in the loop below.
            if (!TempTableLoader.isLoaded()
                    && !TempTableLoader.isLoading()) {
                final TempTableLoader create = new TempTableLoader(this.activity.context);
                create.createTempTables();
            }
            // Busy-waits in 100 ms steps until the loader is finished or no longer loading. An
            // interrupt is printed and ignored, so the wait carries on.
            while (!TempTableLoader.isLoaded()
                    && TempTableLoader.isLoading()) {
                try {
                    Thread.sleep(100L);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            final DatabaseHelper2 h2;
            // A helper that exists but lacks tmp_jaratok, or no helper at all, triggers a fresh
            // table build before the queries run.
            if ((h2 = TempTableLoader.getHelper()) != null) {
                if (!h2.containsTable("tmp_jaratok")) {
                    final TempTableLoader create2 = new TempTableLoader(this.activity.context);
                    create2.createTempTables();
                }
            }
            else {
                final TempTableLoader create2 = new TempTableLoader(this.activity.context);
                create2.createTempTables();
            }
            // wait again until the temp tables are created
            while (!TempTableLoader.isLoaded()
                    && TempTableLoader.isLoading()) {
                try {
                    Thread.sleep(100L);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The circle flag and the journeys are keyed by par[1]. The journeys also depend on
            // the date in sNow and on the direction in orient.
            JaratActivity.isCircle = db.isCircleLine(par[1]);
            jaratok = DatabaseHelper.getJourneys(par[1], JaratActivity.sNow, JaratActivity.orient);
            tmp_vnal = DatabaseHelper.getLineInfo(par[1], JaratActivity.orient);
            // vszony is cleared first, so when no line info row comes back, TableLayoutListener
            // falls back to column 8 of the first journey row.
            JaratActivity.vszony = "";
            if (tmp_vnal != null && !tmp_vnal.isEmpty() && tmp_vnal.get(0) != null) {
                JaratActivity.vszony = tmp_vnal.get(0).get(0);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            jaratok = null;
        }
        return jaratok;
    }

    /**
     * Runs on the UI thread. setContentView inflates fresh views each time, so the listeners and
     * legend labels below are attached to new views rather than piling up on old ones.
     */
    protected void onPostExecute(final ArrayList<ArrayList<String>> result) {
        this.activity.setContentView(R.layout.activity_jarat);
        // Setting mContent here lets the next run's onPreExecute show its text in the warn view.
        JaratActivity.mContent = true;
        final TextView header = (TextView)this.activity.findViewById(R.id.text_viszony);
        final TextView warn = (TextView)this.activity.findViewById(R.id.warn);
        header.setTypeface( AppFonts.titleTypeface);
        this.activity.date_text = (TextView)this.activity.findViewById(R.id.text_date);
        this.activity.date_text.setTypeface( AppFonts.titleTypeface);
        ((TextView)this.activity.findViewById(R.id.textView2)).setTypeface( AppFonts.labelTypeface);
        ((TextView)this.activity.findViewById(R.id.vonal)).setText(JaratActivity.vnal);
        this.activity.date_text.setText(JaratActivity.date);
        // "V" shows the backward icon and any other value shows the forward icon. A circle line
        // overrides this choice further down.
        if (JaratActivity.orient.equals("V")) {
            this.activity.findViewById(R.id.reorient).setBackgroundResource(R.drawable.route_backward);
        }
        else {
            this.activity.findViewById(R.id.reorient).setBackgroundResource(R.drawable.route_forward);
        }
        this.activity.findViewById(R.id.menu).setOnClickListener(new MenuClickListener(this));
        final ImageView fav_img = (ImageView)this.activity.findViewById(R.id.addfav);
        // A line that is already a favorite gets the gray icon and a hidden label. The click
        // handler is attached only when the line is not yet a favorite.
        if (this.activity.isInFav()) {
            fav_img.setImageResource(R.drawable.fav_gray);
            this.activity.findViewById(R.id.textView9).setVisibility(TextView.INVISIBLE);
        }
        else {
            fav_img.setImageResource(R.drawable.fav_color);
            this.activity.findViewById(R.id.textView9).setVisibility(TextView.VISIBLE);
            fav_img.setVisibility(ImageView.VISIBLE);
            fav_img.setOnClickListener(new FavoriteClickListener(this, fav_img));
        }
        this.activity.findViewById(R.id.BACK).setOnClickListener(new BackClickListener(this));
        this.activity.findViewById(R.id.text_date).setOnTouchListener(new DateTouchListener(this));
        // Circle lines get the circle icon and no reorient listener, because there is no opposite
        // direction to switch to.
        if (JaratActivity.isCircle) {
            this.activity.findViewById(R.id.reorient).setBackgroundResource(R.drawable.route_circle);
        }
        else {
            this.activity.findViewById(R.id.reorient).setOnTouchListener(new ReorientTouchListener(this));
        }
        // Covers both a failed load (null) and an empty timetable.
        if (result == null || result.size() <= 0) {
            warn.setText("nincs j\u00e1rat");
        }
        warn.setTypeface( AppFonts.warnFont);
        // The legend is loaded on its own thread whether or not any journeys were found.
        final Thread th = new Thread(new LegendLoader(this));
        th.start();
        // The grid is built only when the first journey row has columns. The listener waits for
        // layout because bWidth is derived from the container's measured width.
        if (result != null && result.size() > 0 && result.get(0).size() > 0) {
            this.activity.findViewById(R.id.relativeLayout5).getViewTreeObserver().addOnGlobalLayoutListener(new TableLayoutListener(this, result));
        }
        else {
            header.setText(JaratActivity.vszony);
            header.setTextSize(14.0f);
        }
    }

    /**
     * Opens the Config screen in a new task.
     */
    static class MenuClickListener implements View.OnClickListener {
        final JaratActivity$jaratfromDb task;

        MenuClickListener(final JaratActivity$jaratfromDb task) {
            this.task = task;
        }

        @Override
        public void onClick(final View v) {
            final Intent intent = new Intent(this.task.activity, Config.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.task.activity.startActivity(intent);
        }
    }

    /**
     * Holds the favorite icon so the click can gray it out at once.
     */
    static class FavoriteClickListener implements View.OnClickListener {
        final JaratActivity$jaratfromDb task;
        final ImageView fav;
    
        FavoriteClickListener(final JaratActivity$jaratfromDb task, final ImageView fav) {
            this.task = task;
            this.fav = fav;
        }
    
        @Override
        public void onClick(final View view) {
            // The icon and label change before the insert. addToFavorites checks for an existing
            // row first, so a repeated tap does not add a duplicate.
            this.fav.setImageResource(R.drawable.fav_gray);
            this.task.activity.findViewById(R.id.textView9).setVisibility(View.INVISIBLE);
            this.task.activity.addToFavorites();
        }
    }

    static class BackClickListener implements View.OnClickListener {
        final JaratActivity$jaratfromDb task;

        BackClickListener(final JaratActivity$jaratfromDb task) {
            this.task = task;
        }

        @Override
        public void onClick(final View v) {
            this.task.activity.finish();
        }
    }

    /**
     * Opens the date picker; onDateSet reruns the task with the new date.
     */
    static class DateTouchListener implements View.OnTouchListener {
        final JaratActivity$jaratfromDb task;

        DateTouchListener(final JaratActivity$jaratfromDb task) {
            this.task = task;
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent m) {
            final JaratActivity.DatePickerFragment todf = new JaratActivity.DatePickerFragment(this.task.activity);
            todf.show(this.task.activity.getSupportFragmentManager(), "datePicker");
            // Returning false leaves the touch unconsumed, so the view's normal handling still
            // runs.
            return false;
        }
    }

    /**
     * Flips the direction and reloads the timetable.
     */
    static class ReorientTouchListener implements View.OnTouchListener {
        final JaratActivity$jaratfromDb task;

        ReorientTouchListener(final JaratActivity$jaratfromDb task) {
            this.task = task;
        }

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            // Only "O" becomes "V"; any other value, "V" included, becomes "O".
            if (JaratActivity.orient.equals("O")) {
                JaratActivity.orient = "V";
            }
            else {
                JaratActivity.orient = "O";
            }
            // A new task is needed because an AsyncTask can be executed only once. The new task
            // rebuilds the whole screen for the new direction.
            final JaratActivity$jaratfromDb jaratok = new JaratActivity$jaratfromDb(this.task.activity);
            jaratok.execute(new String[] { JaratActivity.vnal, JaratActivity.vonal_nev });
            return false;
        }
    }

    /**
     * Runs on a worker thread to read the stop rows for the current line, date and direction.
     */
    static class LegendLoader implements Runnable {
        final JaratActivity$jaratfromDb task;
    
        LegendLoader(final JaratActivity$jaratfromDb task) {
            this.task = task;
        }
    
        @Override
        public void run() {
            ArrayList<ArrayList<String>> tmp = null;
            try {
                new DatabaseHelper(this.task.activity.getApplicationContext());
                tmp = DatabaseHelper.getStopRows(JaratActivity.vonal_nev, JaratActivity.sNow, JaratActivity.orient);
            }
            catch (IOException e) {
                e.printStackTrace();
                tmp = null;
            }
            // The UI is touched only through runOnUiThread, and only when there are rows to show.
            if (tmp != null && tmp.size() > 0) {
                this.task.activity.runOnUiThread(new LegendFiller(this, tmp));
            }
        }
    }

    /**
     * Fills the legend on the UI thread with the rows read by LegendLoader.
     */
    static class LegendFiller implements Runnable {
        final LegendLoader loader;
        final ArrayList tmp;

        LegendFiller(final LegendLoader loader, final ArrayList tmp) {
            this.loader = loader;
            this.tmp = tmp;
        }

        @Override
        public void run() {
                            // Adds a white header label to each of the two legend columns and
                            // makes the legend block visible before listing the rows.
                            final LinearLayout layoutnykod = (LinearLayout)this.loader.task.activity.findViewById(R.id.nykod);
                            final LinearLayout nyvonal = (LinearLayout)this.loader.task.activity.findViewById(R.id.nyvonal);
                            final TextView jel_l = new TextView(this.loader.task.activity.context);
                            jel_l.setText("JEL");
                            jel_l.setTextColor(Color.parseColor("#ffffff"));
                            jel_l.setTypeface( AppFonts.labelTypeface);
                            final LinearLayout nylabel_left = (LinearLayout)this.loader.task.activity.findViewById(R.id.explain_explain_l);
                            nylabel_left.addView(jel_l);
                            final TextView vonal_l = new TextView(this.loader.task.activity.context);
                            vonal_l.setText("\u00daTVONAL");
                            vonal_l.setTextColor(Color.parseColor("#ffffff"));
                            vonal_l.setTypeface( AppFonts.labelTypeface);
                            final LinearLayout nylabel_right = (LinearLayout)this.loader.task.activity.findViewById(R.id.explain_explain_r);
                            nylabel_right.addView(vonal_l);
                            this.loader.task.activity.findViewById(R.id.explain_explain).setVisibility(View.VISIBLE);
                            if(this.tmp!=null) {
                                // Column 0 of each row goes into the left column and column 1 into
                                // the right column, so the two columns line up row by row.
                                for (ArrayList outer : (ArrayList<ArrayList>) this.tmp) {
                                    final TextView tiseg = new TextView(this.loader.task.activity.context);
                                    tiseg.setText((CharSequence)outer.get(0));
                                    tiseg.setTextColor(Color.parseColor("#ffffff"));
                                    tiseg.setTypeface(AppFonts.labelTypeface);
                                    layoutnykod.addView(tiseg);
                                    final TextView dugo = new TextView(this.loader.task.activity.context);
                                    dugo.setText((CharSequence)outer.get(1));
                                    dugo.setTextColor(Color.parseColor("#ffffff"));
                                    dugo.setTypeface( AppFonts.labelTypeface);
                                    nyvonal.addView(dugo);
                                }
                            }
        }
    }

    /**
     * Builds the hour grid once the container has been measured.
     */
    static class TableLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final JaratActivity$jaratfromDb task;
        final ArrayList result;

        TableLayoutListener(final JaratActivity$jaratfromDb task, final ArrayList result) {
            this.task = task;
            this.result = result;
        }

        @Override
        public void onGlobalLayout() {
            // The listener removes itself first, so the grid is built only once per task instead
            // of on every later layout pass.
            this.task.activity.findViewById(R.id.relativeLayout5).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            this.task.activity.table_container_width = this.task.activity.findViewById(R.id.relativeLayout5).getWidth();
            final TextView header = (TextView)this.task.activity.findViewById(R.id.text_viszony);
            final ArrayList hours = new ArrayList();
            final ArrayList router_ids = new ArrayList();
            final ArrayList mids = new ArrayList();
            final ArrayList j_ids = new ArrayList();
            final ArrayList paralel_hours = new ArrayList();
            final ArrayList cikk = new ArrayList();
            ArrayList minutes = new ArrayList();
            // The recorded boxes and the scroll counters are reset because they are filled again
            // while the boxes are created below.
            this.task.activity.tmp_paint_min = new ArrayList<ArrayList<Object>>();
            JaratActivity.number_of_row = 0;
            JaratActivity.number_of_multirow = 0;
            // Falls back to column 8 of the first journey, with trailing whitespace removed, when
            // no line info was found.
            if (JaratActivity.vszony.length() <= 0) {
                JaratActivity.vszony = ((String) ((ArrayList) this.result.get(0)).get(8)).replaceAll("\\s+$", "");
            }
            header.setText(JaratActivity.vszony);
            header.setTextSize(14.0f);
            // group the journeys by hour
            for (final ArrayList<String> inner : (ArrayList<ArrayList<String>>) this.result) {
                if (!this.task.activity.searchInArrayList(hours, inner.get(2))) {
                    hours.add(inner.get(2));
                    for (final ArrayList<String> inner2 : (ArrayList<ArrayList<String>>) this.result) {
                        if (inner2.get(2).equals(inner.get(2))) {
                            minutes.add(inner2.get(3));
                            mids.add(inner2.get(4));
                            j_ids.add(inner2.get(0));
                            cikk.add(inner2.get(9));
                            router_ids.add(inner2.get(6));
                        }
                    }
                    paralel_hours.add(minutes);
                    minutes = new ArrayList();
                }
            }
            // Five square boxes fit per line after 54 dp are reserved. For example, 1080 px at
            // density 3 reserves 162 px and gives (1080 - 162) / 5 = 183 px.
            this.task.activity.bWidth = (this.task.activity.table_container_width - this.task.activity.getPxfromDp(54)) / 5;
            final LayoutInflater layoutInflater = (LayoutInflater)this.task.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final TableLayout tl = (TableLayout)this.task.activity.findViewById(R.id.tab);
            int col_array_counter = 0;
            int row_num = 0;
            int mindex = 0;

            // One inflated table row per distinct hour, in first-seen order. mindex picks the
            // matching minutes list.
            for (final String one_hour : (ArrayList<String>) hours) {
                ++row_num;
                final LinearLayout.LayoutParams lp_line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                final TableRow row_layout = (TableRow)layoutInflater.inflate(R.layout.table_jarat, null);
                final TextView tv = (TextView)row_layout.findViewById(R.id.hour);
                // Alternate hours get different gray backgrounds behind the hour label.
                if (row_num % 2 == 0) {
                    tv.setBackgroundColor(Color.parseColor("#888888"));
                }
                else {
                    tv.setBackgroundColor(Color.parseColor("#666666"));
                }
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
                tv.setTypeface( AppFonts.hourFont);
                int min_total = 0;
                // position of the next minute box in the current line, 5 boxes per line
                int min_counter = 1;
                // Every minute string must parse as an integer for the zero padding below.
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
                    // The difference is 0 or 1 when the journey's hour is the current hour or the
                    // one before it. For example, at 14 the hours 13 and 14 qualify. Their boxes
                    // and journey ids are recorded for the on-the-way highlighting.
                    final int k_c_temp = CurrentDate.currentHour - CoordinateParser.hourOf(one_hour);
                    if (k_c_temp < 2 && k_c_temp >= 0) {

                        this.task.activity.tmp_paint_min.add(new ArrayList<Object>(Arrays.asList( rl_jarat_min, j_ids.get(col_array_counter))));
                        // The first qualifying box fixes number_of_row as the extra lines of
                        // earlier hours plus this hour's row number. OnWayHighlighter scrolls to
                        // that line.
                        if (JaratActivity.number_of_row <= 0) {
                            JaratActivity.number_of_row = JaratActivity.number_of_multirow + row_num;
                        }
                    }
                    tv_minute.setTextColor(Color.parseColor("#1A1A1A"));
                    linear.addView(rl_jarat_min);
                    // The size is set after addView, once the box has layout params from its
                    // parent, so every box is a bWidth square.
                    rl_jarat_min.getLayoutParams().height = this.task.activity.bWidth;
                    rl_jarat_min.getLayoutParams().width = this.task.activity.bWidth;
                    final String route_id_tmp = (String) router_ids.get(col_array_counter);
                    final String j_id_tmp = (String) j_ids.get(col_array_counter);
                    final String mid_tmp = (String) mids.get(col_array_counter);
                    // The static route id is overwritten for every box; each click handler keeps
                    // its own copy.
                    JaratActivity.id_nyomvonal = route_id_tmp;
                    rl_jarat_min.setOnClickListener(new MinuteClickListener(this, one_hour, minute, mid_tmp, j_id_tmp, route_id_tmp));
                    ++col_array_counter;
                    // After every fifth box a new line view is appended and the position restarts
                    // at 1.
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
                // A partly filled last line is padded with 6 - min_counter filler boxes. For
                // example, 7 minutes leave min_counter at 3, so 3 fillers complete the line to 5.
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
            // With dynamic info enabled, setActiveBus looks up buses on the way, but only when the
            // selected date is today; otherwise a short toast is shown instead.
            if (AppConfig.dynamicInfo) {
                this.task.activity.setActiveBus();
            }
            else {
                Toast.makeText(this.task.activity, "dinamikus adatok letiltva", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the stop list of one journey.
     */
    static class MinuteClickListener implements View.OnClickListener {
        final TableLayoutListener listener;
        final String lhours;
        final String perc;
        final String mi;
        final String ji;
        final String id_nyomvonal;

        MinuteClickListener(final TableLayoutListener listener, final String lhours, final String perc, final String mi, final String ji, final String id_nyomvonal) {
            this.listener = listener;
            this.lhours = lhours;
            this.perc = perc;
            this.mi = mi;
            this.ji = ji;
            this.id_nyomvonal = id_nyomvonal;
        }

        @Override
        public void onClick(final View v) {
            final Intent intent = new Intent(this.listener.task.activity, Megallok.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The list order is fixed: hour, minute, trimmed line name, route description, mid,
            // journey id, route id, city id, display date and direction.
            intent.putStringArrayListExtra("jarat", new ArrayList<String>(Arrays.asList(new String[] { this.lhours, this.perc, JaratActivity.vnal, JaratActivity.vszony, this.mi, this.ji, this.id_nyomvonal, JaratActivity.id_varos, JaratActivity.date, JaratActivity.orient })));
            intent.putExtra("isCircle", JaratActivity.isCircle);
             this.listener.task.activity.startActivity(intent);
        }
    }
}
