package com.jalterix;

import android.view.MotionEvent;
import android.view.View;

class JaratActivity$jaratfromDb$5 implements View.OnTouchListener {
    final JaratActivity$jaratfromDb task;

    JaratActivity$jaratfromDb$5(final JaratActivity$jaratfromDb task) {
        this.task = task;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Flips direction between "O" and "V"; any other value becomes "O".
        if (JaratActivity.orient.equals("O")) {
            JaratActivity.orient = "V";
        }
        else {
            JaratActivity.orient = "O";
        }
        // Reloads the whole screen for the new direction; this listener is not set for circle
        // lines.
        final JaratActivity$jaratfromDb jaratok = new JaratActivity$jaratfromDb(this.task.activity);
        jaratok.execute(new String[] { JaratActivity.vnal, JaratActivity.vonal_nev });
        return false;
    }
}
