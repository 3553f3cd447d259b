package com.jalterix;

import android.content.Intent;
import android.view.View;

class JaratActivity$jaratfromDb$1 implements View.OnClickListener {
    final JaratActivity$jaratfromDb task;

    JaratActivity$jaratfromDb$1(final JaratActivity$jaratfromDb task) {
        this.task = task;
    }

    @Override
    public void onClick(final View v) {
        // Opens the settings screen in a new task.
        final Intent intent = new Intent(this.task.activity, Config.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.task.activity.startActivity(intent);
    }
}
