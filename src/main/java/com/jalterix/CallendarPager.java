/*
 * Activity showing a ViewPager filled by TabPagerAdapter, opened on the seventh page.
 */
package com.jalterix;

import app.drawer.TabPagerAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.jalterix.mvk.R;

import java.util.List;
import java.util.Vector;

	public class CallendarPager extends FragmentActivity{

		private TabPagerAdapter	mPagerAdapter;
		private ViewPager		_mViewPager;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_callendar_pager);
			initialisePaging();
		}

		private void initialisePaging() {

			List<Fragment> fragments = new Vector<>();
			_mViewPager = (ViewPager) this.findViewById(R.id.viewpager);
			// The adapter receives the pager itself along with the fragment manager.
			mPagerAdapter = new TabPagerAdapter(getApplicationContext(),super.getSupportFragmentManager(),_mViewPager);
			_mViewPager.setAdapter(mPagerAdapter);

			// Indices start at 0, so 6 is the seventh page; this call comes after setAdapter so
			// the page exists when it is selected.
			_mViewPager.setCurrentItem(6);

		}

	}
