package com.jalterix;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

class JaratActivity$jaratfromDb$7$1 implements View.OnClickListener {
    final JaratActivity$jaratfromDb$7 listener;
    final String lhours;
    final String perc;
    final String mi;
    final String ji;
    final String id_nyomvonal;

    JaratActivity$jaratfromDb$7$1(final JaratActivity$jaratfromDb$7 listener, final String lhours, final String perc, final String mi, final String ji, final String id_nyomvonal) {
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
        // The extras are passed by position; Megallok reads them in this order, so changing it
        // breaks that screen.
        intent.putStringArrayListExtra("jarat", new ArrayList<String>(Arrays.asList(new String[] { this.lhours, this.perc, JaratActivity.vnal, JaratActivity.vszony, this.mi, this.ji, this.id_nyomvonal, JaratActivity.id_varos, JaratActivity.date, JaratActivity.orient })));
        intent.putExtra("isCircle", JaratActivity.isCircle);
         new StringBuilder().append(">mgallok>").append(this.lhours).append(" - ").append(this.perc).append(" - ").append(JaratActivity.vnal).append(" - ").append(JaratActivity.vszony).append(" - ").append(this.id_nyomvonal);
         this.listener.task.activity.startActivity(intent);
    }
}
