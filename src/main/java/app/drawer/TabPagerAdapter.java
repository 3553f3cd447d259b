package app.drawer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.ag;
import android.support.v4.app.an;
import android.support.v4.view.ViewPager;

import app.fragments.RouteFragment;

/**
 * Pager adapter that builds one RouteFragment per page, always exactly twelve pages.
 */
public final class TabPagerAdapter extends an {
	private Context context;
	ViewPager pager;

	public TabPagerAdapter(Context context, ag fragmentManager,
			ViewPager viewPager) {
		super(fragmentManager);
		this.context = context;
		this.pager = viewPager;
	}

	@Override
	public final Fragment a(int position) {
		Fragment fragment = new Fragment();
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
	public final int a() {
		// Fixed page count, so positions 0 to 11 are the only ones passed to the fragment factory.
		return 12;
	}
}
