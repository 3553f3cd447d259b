package com.jalterix;

import app.data.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

class JaratActivity$jaratfromDb$6 implements Runnable {
    final JaratActivity$jaratfromDb task;
    
    JaratActivity$jaratfromDb$6(final JaratActivity$jaratfromDb task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        // Queries stop rows on a background thread and posts to the UI only when some exist.
        ArrayList<ArrayList<String>> tmp = null;
        try {
            new DatabaseHelper(this.task.activity.getApplicationContext());
            tmp = DatabaseHelper.getStopRows(JaratActivity.vonal_nev, JaratActivity.sNow, JaratActivity.orient);
        }
        catch (IOException e3) {
            e3.printStackTrace();
            tmp = null;
        }
        if (tmp != null && tmp.size() > 0) {
            this.task.activity.runOnUiThread(new JaratActivity$jaratfromDb$6$1(this, tmp));
        }
    }
}
