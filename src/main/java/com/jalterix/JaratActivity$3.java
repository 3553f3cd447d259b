package com.jalterix;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

class JaratActivity$3 implements View.OnTouchListener {
    final JaratActivity activity;
    final EditText search_txt;

    JaratActivity$3(final JaratActivity activity, final EditText search_txt) {
        this.activity = activity;
        this.search_txt = search_txt;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
		// Every touch clears the search text; returning false lets the EditText still handle focus
		// and the cursor.
		this.search_txt.setText("");
        return false;
    }
}
