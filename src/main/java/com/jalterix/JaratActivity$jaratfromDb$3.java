package com.jalterix;

import android.view.View;

class JaratActivity$jaratfromDb$3 implements View.OnClickListener {
    final JaratActivity$jaratfromDb task;

    JaratActivity$jaratfromDb$3(final JaratActivity$jaratfromDb task) {
        this.task = task;
    }

    @Override
    public void onClick(final View v) {
        // Back button closes only this screen.
        this.task.activity.finish();
    }
}
