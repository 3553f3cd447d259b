package com.jalterix;

import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalterix.mvk.R;

import java.util.ArrayList;

class JaratActivity$1$1 implements Runnable {
	
	final ArrayList tmplist;
    final JaratActivity$1 updater;
    
    JaratActivity$1$1(final JaratActivity$1 updater, final ArrayList tmplist) {
        this.updater = updater;
        this.tmplist = tmplist;
    }
    
    @Override
    public void run() {
            // Runs on the UI thread; tmplist holds the minute box at index 0 and the journey id at
            // index 1.
            ScrollView sV = (ScrollView) this.updater.activity.findViewById(R.id.scrollView1);
            RelativeLayout rl = (RelativeLayout)this.tmplist.get(0);

              rl.setBackgroundResource(R.drawable.jarat_min_active);

              ((TextView)rl.findViewById(R.id.minute)).setTextColor(Color.parseColor("#ffffff"));
              ((TextView)rl.findViewById(R.id.sign)).setTextColor(Color.parseColor("#ffffff"));

              // scroll only once to the row of the first active bus
              if (JaratActivity.scrolled == false)
              	{
                	// Rows above are assumed bWidth tall each, so row 3 scrolls to 2 * bWidth;
                	// number_of_row counts extra minute lines too.
                	sV.smoothScrollTo(0, (JaratActivity.number_of_row - 1) * this.updater.activity.bWidth);
              	}
              // Set after the first box, so later highlights of the same pass do not scroll again.
              JaratActivity.scrolled = true;
              new StringBuilder().append(" -- scrolled to row :: ").append(JaratActivity.number_of_row).append(" bWidth::").append(this.updater.activity.bWidth);
    }
}
