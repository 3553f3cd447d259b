/*
 * Supplies twelve pages, each a RouteFragment built with the context, the page index and the
 * shared ViewPager. Page 0 has its own case but passes the same index as the default case would,
 * so every page is built the same way.
 */
package app.drawer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import app.fragments.RouteFragment;

public final class TabPagerAdapter extends FragmentPagerAdapter {
	private Context context;
	ViewPager pager;

	public TabPagerAdapter(Context context, FragmentManager fragmentManager,
			ViewPager viewPager) {
		super(fragmentManager);
		this.context = context;
		this.pager = viewPager;
	}

	@Override
	public final Fragment getItem(int position) {
		Fragment fragment;
		switch (position) {
		default:
			fragment = RouteFragment.newInstance(this.context, position, this.pager);
			break;
		case 0:
			fragment = RouteFragment.newInstance(this.context, 0, this.pager);
		}
		return fragment;
	}

	@Override
	public final int getCount() {
		return 12;
	}
}
