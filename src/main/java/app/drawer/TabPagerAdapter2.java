package app.drawer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.ag;
import android.support.v4.app.an;
import android.support.v4.view.ViewPager;

import fragments.TabFragmentFactory;

public final class TabPagerAdapter2 extends an {
    private Context context;
    ViewPager pager;

    /**
     * The pager is passed to each tab fragment.
     */
    public TabPagerAdapter2(final Context context, ag fm, final ViewPager pager) {
        super(fm);
        this.context = context;
        this.pager = pager;
    }

    @Override
    public final Fragment a(int index) {
        final Fragment fragment = new Fragment();
        switch (index) {
            case 0:
                return TabFragmentFactory.create(context, 0, pager);
            default:
                return TabFragmentFactory.create(context, index, pager);
        }
    }

    @Override
    public final int a() {
        // There are four tabs; TabFragmentFactory must handle indexes 0 to 3.
        return 4;
    }
}
