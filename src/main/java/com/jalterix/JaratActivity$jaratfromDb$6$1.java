package com.jalterix;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalterix.mvk.R;

import app.ui.AppFonts;

import java.util.ArrayList;

class JaratActivity$jaratfromDb$6$1 implements Runnable {
    final JaratActivity$jaratfromDb$6 loader;
    final ArrayList tmp;

    JaratActivity$jaratfromDb$6$1(final JaratActivity$jaratfromDb$6 loader, final ArrayList tmp) {
        this.loader = loader;
        this.tmp = tmp;
    }

    @Override
    public void run() {
                        // Runs on the UI thread with stop rows from getStopRows; each row holds a
                        // code at index 0 and a route text at index 1.
                        this.loader.task.activity.findViewById(R.id.explain);
                        final LinearLayout layoutnykod = (LinearLayout)this.loader.task.activity.findViewById(R.id.nykod);
                        final LinearLayout nyvonal = (LinearLayout)this.loader.task.activity.findViewById(R.id.nyvonal);
                        final TextView jel_l = new TextView(this.loader.task.activity.context);
                        jel_l.setText("JEL");
                        jel_l.setTextColor(Color.parseColor("#ffffff"));
                        jel_l.setTypeface( AppFonts.labelTypeface);
                        // The headings are added on every run, so they repeat if the same layout
                        // is filled twice.
                        final LinearLayout nylabel_left = (LinearLayout)this.loader.task.activity.findViewById(R.id.explain_explain_l);
                        nylabel_left.addView(jel_l);
                        final TextView vonal_l = new TextView(this.loader.task.activity.context);
                        vonal_l.setText("\u00daTVONAL");
                        vonal_l.setTextColor(Color.parseColor("#ffffff"));
                        vonal_l.setTypeface( AppFonts.labelTypeface);
                        final LinearLayout nylabel_right = (LinearLayout)this.loader.task.activity.findViewById(R.id.explain_explain_r);
                        nylabel_right.addView(vonal_l);
                        ((RelativeLayout)this.loader.task.activity.findViewById(R.id.explain_explain)).setVisibility(View.VISIBLE);
                        // Codes and routes go into two parallel columns, one TextView each, so
                        // their order matches row by row.
                        if(this.tmp!=null) {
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
