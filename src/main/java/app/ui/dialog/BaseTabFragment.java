/*
 * Shows the presenter's fragments in a pager under a tab strip and keeps the two in step. Swiping
 * fires onPageSelected, which records the index in the presenter and highlights the tab. Clicking
 * a tab goes through selectTab to move the pager. Fragments join through addFragment, which
 * initializes each one before the presenter holds it.
 */
package app.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrivia.danke.R;

import app.ui.paging.FragmentPagerPresenter;
import app.widget.tab.TabStripView;

/**
 * Tabbed page base: the presenter's fragments in a pager under a strip of tab titles.
 */
public abstract class BaseTabFragment<P extends FragmentPagerPresenter> extends BaseFragment<P> {
    public ViewPager viewPager;
    public TabStripView tabStrip;
    public PagerAdapter adapter;

    @Override
    public void setupViews(LayoutInflater inflater, View container) {
        super.setupViews(inflater, container);
        viewPager = container.findViewById(R.id.layout_viewpager);
        tabStrip = container.findViewById(R.id.fragment_gift_tab_strip);
        // With this behaviour the shown page is told through setUserVisibleHint.
        adapter = new FragmentStatePagerAdapter(getFm(), FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return (Fragment) presenter.getFragments().get(position);
            }

            @Override
            public int getCount() {
                return presenter.getFragmentCount();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager rebuild every page whenever the adapter is
                // notified, so changes to the presenter's list appear.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                BaseTabFragment.this.onPageSelected(position);
            }
        });
        tabStrip.setOnTabClickListener(this::selectTab);
    }

    public void addFragment(MvpBaseFragment fragment) {
        fragment.initialize();
        presenter.addFragment(fragment);
    }

    public void selectTab(int position) {
        viewPager.setCurrentItem(position);
        // The strip is also set directly, so the tab is highlighted even when the pager reports no
        // page change.
        tabStrip.setSelectedTab(position);
    }

    public void scrollTabTo(int position) {
        // Only scrolls when the strip sits directly inside a horizontal scroller; an out-of-range
        // position scrolls to the start.
        if (tabStrip.getParent() instanceof HorizontalScrollView) {
            ((HorizontalScrollView) tabStrip.getParent()).scrollTo(tabStrip.getTabOffset(position), 0);
        }
    }

    public void onPageSelected(int position) {
        presenter.setCurrentIndex(position);
        tabStrip.setSelectedTab(position);
    }
}
