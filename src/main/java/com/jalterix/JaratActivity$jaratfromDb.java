package com.jalterix;

import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.data.DatabaseHelper;
import app.data.DatabaseHelper2;
import app.data.SharedStrings;
import app.data.TempTableLoader;

import com.jalterix.mvk.R;

import app.ui.AppFonts;

import java.io.IOException;
import java.util.ArrayList;

public class JaratActivity$jaratfromDb extends AsyncTask<String, Void, ArrayList<ArrayList<String>>> {
    String id;
    final JaratActivity activity;

    public JaratActivity$jaratfromDb(final JaratActivity activity) {
        super();
        this.activity = activity;
    }

    protected void onPreExecute() {
        // mContent is true once a timetable was shown, so the warning view exists only then.
        if (JaratActivity.mContent) {
            ((TextView) this.activity.findViewById(R.id.warn)).setText("keres\u00e9s..");
        }
        this.activity.painted_min = false;
        this.activity.paint_num = 0;
        // Cleared before the new load so a running highlight pass does not reuse boxes of the old
        // layout.
        this.activity.tmp_paint_min = new ArrayList<ArrayList<Object>>();
    }

    protected ArrayList<ArrayList<String>> doInBackground(final String... par) {
        SharedStrings sharedStrings = new SharedStrings();
        ArrayList<ArrayList<String>> jaratok = null;
        this.id = par[0];
        try {
            new StringBuilder().append("--[jarat]--> (").append(par[0]).append(")(").append(par[1]).append(")-->[").append(JaratActivity.sNow).append("] id_varos :").append(JaratActivity.id_varos);
            final DatabaseHelper db = new DatabaseHelper(this.activity.getApplicationContext(), sharedStrings);

            ArrayList<ArrayList<String>> tmp_vnal = new ArrayList<ArrayList<String>>();
            // Starts creating the temp tables unless another caller already has them loaded or is
            // loading them.
            if (!TempTableLoader.isLoaded()
                    && !TempTableLoader.isLoading()) {
                final TempTableLoader create = new TempTableLoader(this.activity.context);
                create.createTempTables();
            }
            // Blocks this background thread in 100 ms steps until loading finishes; an interrupt
            // is only logged and the wait continues.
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
            // Rebuilds the temp tables if no helper exists or the journey table is absent.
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
            JaratActivity.isCircle = db.isCircleLine(par[1]);
            jaratok = DatabaseHelper.getJourneys(par[1], JaratActivity.sNow, JaratActivity.orient);
            tmp_vnal = DatabaseHelper.getLineInfo(par[1], JaratActivity.orient);
            // vszony is cleared first, so it stays empty when no line info is found and the layout
            // listener later takes it from the first journey row.
            JaratActivity.vszony = "";
            if (tmp_vnal != null && !tmp_vnal.isEmpty() && tmp_vnal.get(0) != null) {
                JaratActivity.vszony = tmp_vnal.get(0).get(0);
            }
        }
        catch (IOException e2) {
            e2.printStackTrace();
            // On a database error the result is null.
            jaratok = null;
        }
        return jaratok;
    }

    protected void onPostExecute(final ArrayList<ArrayList<String>> result) {
        // Replaces the whole layout, so all listeners and views are bound again on every reload.
        this.activity.setContentView(R.layout.activity_jarat);
        JaratActivity.mContent = true;
        final TextView header = (TextView)this.activity.findViewById(R.id.text_viszony);
        final TextView warn = (TextView)this.activity.findViewById(R.id.warn);
        header.setTypeface( AppFonts.titleTypeface);
        this.activity.date_text = (TextView)this.activity.findViewById(R.id.text_date);
        this.activity.date_text.setTypeface( AppFonts.titleTypeface);
        ((TextView)this.activity.findViewById(R.id.textView2)).setTypeface( AppFonts.labelTypeface);
        ((TextView)this.activity.findViewById(R.id.vonal)).setText(JaratActivity.vnal);
        this.activity.date_text.setText(JaratActivity.date);
        if (JaratActivity.orient.equals("V")) {
            ((ImageView)this.activity.findViewById(R.id.reorient)).setBackgroundResource(R.drawable.route_backward);
        }
        else {
            ((ImageView)this.activity.findViewById(R.id.reorient)).setBackgroundResource(R.drawable.route_forward);
        }
        ((ImageView)this.activity.findViewById(R.id.menu)).setOnClickListener(new JaratActivity$jaratfromDb$1(this));
        final ImageView fav_img = (ImageView)this.activity.findViewById(R.id.addfav);
        if (this.activity.isInFav()) {
            fav_img.setImageResource(R.drawable.fav_gray);
            ((TextView)this.activity.findViewById(R.id.textView9)).setVisibility(TextView.INVISIBLE);
        }
        else {
            fav_img.setImageResource(R.drawable.fav_color);
            ((TextView)this.activity.findViewById(R.id.textView9)).setVisibility(TextView.VISIBLE);
            fav_img.setVisibility(ImageView.VISIBLE);
            fav_img.setOnClickListener(new JaratActivity$jaratfromDb$2(this, fav_img));
        }
        this.activity.findViewById(R.id.BACK).setOnClickListener(new JaratActivity$jaratfromDb$3(this));
        ((TextView)this.activity.findViewById(R.id.text_date)).setOnTouchListener(new JaratActivity$jaratfromDb$4(this));
        if (JaratActivity.isCircle) {
            ((ImageView)this.activity.findViewById(R.id.reorient)).setBackgroundResource(R.drawable.route_circle);
        }
        else {
            ((ImageView)this.activity.findViewById(R.id.reorient)).setOnTouchListener(new JaratActivity$jaratfromDb$5(this));
        }
        if (result == null || result.size() <= 0) {
            warn.setText("nincs j\u00e1rat");
        }
        warn.setTypeface( AppFonts.warnFont);
        final Thread th = new Thread(new JaratActivity$jaratfromDb$6(this));
        th.start();
        // Building the table needs the container width, so it waits for the first layout pass.
        if (result != null && result.size() > 0 && result.get(0).size() > 0) {
            ((RelativeLayout)this.activity.findViewById(R.id.relativeLayout5)).getViewTreeObserver().addOnGlobalLayoutListener(new JaratActivity$jaratfromDb$7(this, result));
        }
        else {
            // Without journeys only the header is set.
            header.setText(JaratActivity.vszony);
            header.setTextSize(14.0f);
        }
    }
}
