package com.jalterix;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalterix.mvk.R;

class JaratActivity$jaratfromDb$2 implements View.OnClickListener {
    final JaratActivity$jaratfromDb task;
    final ImageView fav;
    
    JaratActivity$jaratfromDb$2(final JaratActivity$jaratfromDb task, final ImageView fav) {
        this.task = task;
        this.fav = fav;
    }
    
    @Override
    public void onClick(final View view) {
        // The star turns gray at once; addToFavorites itself skips an existing entry.
        this.fav.setImageResource(R.drawable.fav_gray);
        ((TextView) this.task.activity.findViewById(R.id.textView9)).setVisibility(View.INVISIBLE);
        this.task.activity.addToFavorites();
    }
}
