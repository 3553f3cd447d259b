/*
 * Shows the activity_test3 layout and can move the zlayou view by setting its left and bottom
 * margins through SlideToAbove. The lifecycle overrides only call the superclass. mListener
 * accepts every touch-down so a GestureDetector keeps tracking the gesture.
 */
package com.jalterix;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalterix.mvk.R;

import messages.StopGroup;

public class Test2 extends Activity {
	SparseArray<StopGroup> groups = new SparseArray<StopGroup>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_test3);
		
	}

	
	
	
	
	/**
	 * Truncates x and y to ints, e.g. 12.7 becomes 12, and sets them as left and bottom margins.
	 * The view's parent must be a RelativeLayout or the cast throws; setLayoutParams re-applies
	 * the params so the layout updates.
	 */
	public void SlideToAbove(float x, float y) {
		
		LinearLayout ww = (LinearLayout)findViewById(R.id.zlayou);
		
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ww.getLayoutParams();

		params.setMargins((int)x, 0, 0, (int)y);

		ww.setLayoutParams(params);
	}
	
	
	private void get_latee() {
	
	}
	
	


	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle state) {
	    super.onSaveInstanceState(state);
	}
	
	/**
	 * onDown returns true because a GestureDetector drops the rest of a gesture when onDown
	 * returns false.
	 */
	static class mListener extends GestureDetector.SimpleOnGestureListener {
		final Test2 test;
		
		
		mListener(Test2 test) {
			this.test = test;
		}
		
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
	}
	
}
