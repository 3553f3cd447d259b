package com.jalterix;

import app.data.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

class JaratActivity$1 implements Runnable {

    final JaratActivity activity;

    JaratActivity$1(final JaratActivity activity) {
     this.activity = activity;
    }

    @Override
    public void run() {
     // Each journey's list is handed to the UI runnable; an empty or null result leaves the box
     // inactive.
     ArrayList tmplist = new ArrayList();

     try {
         DatabaseHelper db = new DatabaseHelper(this.activity.getApplicationContext());

         if (this.activity.tmp_paint_min != null)
             for (ArrayList<Object> list: this.activity.tmp_paint_min) {

                 ArrayList<ArrayList<String>> on_way = new ArrayList<ArrayList<String>>();
                 tmplist = list;

                 // A non-empty ONWAY result for the journey id marks that bus as currently
                 // running.
                 on_way = db.network.httpClient.fetchRows("ONWAY", (String)list.get(1));

                 new StringBuilder().append(" get_onWay  --- id_jarat -->").append((String) list.get(1));

                 if (on_way != null) {

                     for (ArrayList outer : on_way) {

                         for (Object inner : outer) {
                             // One UI post per value in the result, so a box may be highlighted
                             // several times; repainting is idempotent.
                             this.activity.runOnUiThread(new JaratActivity$1$1(this, tmplist));
                         }
                     }
                 }
             }
     }
     catch (IOException e) {
         e.printStackTrace();
     }
    }


}
