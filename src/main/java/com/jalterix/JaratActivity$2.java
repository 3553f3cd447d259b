package com.jalterix;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalterix.mvk.R;

class JaratActivity$2 implements View.OnClickListener {
    final JaratActivity activity;
    final EditText search_txt;
    final InputMethodManager mgr;

    JaratActivity$2(final JaratActivity activity, final InputMethodManager mgr, final EditText search_txt) {
        this.activity = activity;
        this.mgr = mgr;
        this.search_txt = search_txt;
    }

    @Override
    public void onClick(final View v) {

        // Toggles the search bar and the overlap view opposite to each other and shows or hides
        // the keyboard to match.
        if (JaratActivity.search_active == true) {
            this.activity.findViewById(R.id.search_layout).setVisibility(View.INVISIBLE);
            this.activity.findViewById(R.id.overlap).setVisibility(View.VISIBLE);
            JaratActivity.search_active = false;

            this.mgr.hideSoftInputFromWindow(this.search_txt.getWindowToken(), 0);
        }
        else  {
            this.activity.findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
            this.activity.findViewById(R.id.overlap).setVisibility(View.INVISIBLE);
            JaratActivity.search_active = true;

            this.search_txt.requestFocus();
            // The cursor goes to the start of the text.
            this.search_txt.setSelection(0);
            this.mgr.showSoftInput(this.search_txt, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
