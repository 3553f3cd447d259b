/*
 * Supplies the pages of a four-page ViewPager. Each page is a RouteFragment created with the
 * context, the page index and the pager itself.
 */
package app.drawer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import app.fragments.RouteFragment;

public final class TabPagerAdapter2 extends FragmentPagerAdapter {
    private Context context;
    /**
     * Passed to every fragment that getItem creates.
     */
    ViewPager pager;

    public TabPagerAdapter2(final Context context, FragmentManager fm, final ViewPager pager) {
        super(fm);
        this.context = context;
        this.pager = pager;
    }

    @Override
    public final Fragment getItem(int index) {
        // FragmentPagerAdapter calls this only when the fragment manager has no fragment for that
        // page yet.
        switch (index) {
            case 0:
                return RouteFragment.newInstance(context, 0, pager);
            default:
                return RouteFragment.newInstance(context, index, pager);
        }
    }

    @Override
    public final int getCount() {
        // There are four tabs; RouteFragment.newInstance must handle indexes 0 to 3.
        return 4;
    }
}
