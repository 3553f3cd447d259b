package com.jalterix;

import android.view.MotionEvent;
import android.view.View;

class JaratActivity$jaratfromDb$4 implements View.OnTouchListener {
    final JaratActivity$jaratfromDb task;

    JaratActivity$jaratfromDb$4(final JaratActivity$jaratfromDb task) {
        this.task = task;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent m) {
        // Opened on touch; returning false lets the date text still receive the event.
        final JaratActivity$DatePickerFragment todf = new JaratActivity$DatePickerFragment(this.task.activity);
        todf.show(this.task.activity.getSupportFragmentManager(), "datePicker");
        return false;
    }
}
