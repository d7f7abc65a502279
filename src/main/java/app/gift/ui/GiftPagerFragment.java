/*
 * Builds a row of tabs, each holding a GiftListFragment. The first tab has no category and is
 * titled from text_new, and one more tab follows for each Record returned by
 * DownloadStore.loadTaskList. A shared keyword field is pushed into a tab's list whenever that tab
 * is selected, so switching tabs re-runs the search there. The list skips the search when the
 * keyword has not changed. onRefresh clears the keyword and rebuilds the tabs from a fresh load.
 */
package app.gift.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.cctool.widget.custom.BasicHorizontalScrollView;
import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.List;

import app.build.StringDecoder;
import app.build.contract.PagerView;
import app.download.store.DownloadStore;
import app.model.Record;
import app.search.results.GiftPagerPresenter;
import app.ui.dialog.BaseTabFragment;
import app.ui.paging.BasePresenter;

public class GiftPagerFragment extends BaseTabFragment<GiftPagerPresenter> implements PagerView {
    private BasicHorizontalScrollView scrollView;
    private String keyword;

    @Override
    public String getPageKey() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_pager;
    }

    @Override
    public void setupViews(LayoutInflater inflater, View container) {
        super.setupViews(inflater, container);
        scrollView = container.findViewById(R.id.fragment_gift_tab_scroll);

        List<Record> list = DownloadStore.getInstance().loadTaskList();

        populateTabs(list);
    }

    private void populateTabs(List<Record> settings) {
        List<String> pageTitles = new ArrayList<>();
        // This runs first on every build, including the rebuild from onRefresh, before any tab
        // fragment is added.
        presenter.resetCategories();

        // The unfiltered tab is added first so it sits at index 0, matching the title added next;
        // updateKeyword counts on index 0 being this list.
        addTabFragment();
        pageTitles.add(getString(R.string.text_new));

        // With no records only the first tab exists, and the scrolling strip is hidden; both
        // branches then set the titles, notify the adapter and select tab 0.
        if (BasePresenter.hasItems(settings)) {
            for (Record option : settings) {
                GiftListFragment fragment = new GiftListFragment();
                // The record's id, as a string, becomes the list's category argument, with the
                // header turned off.
                fragment.setArguments(fragment.newArguments(String.valueOf(option.id), false));
                addFragment(fragment);
                pageTitles.add(option.name);
            }
            scrollView.setVisibility(View.VISIBLE);
            String[] strings = pageTitles.toArray(new String[0]);
            tabStrip.setStringArray(strings);
            adapter.notifyDataSetChanged();
            // The offscreen limit equals the tab count, so for 3 records there are 4 tabs and a
            // limit of 4.
            viewPager.setOffscreenPageLimit(pageTitles.size());
            selectTab(0);
            scrollTabTo(0);

        } else {
            scrollView.setVisibility(View.GONE);

            String[] strings = pageTitles.toArray(new String[0]);

            tabStrip.setStringArray(strings);
            adapter.notifyDataSetChanged();
            viewPager.setOffscreenPageLimit(pageTitles.size());
            selectTab(0);
            scrollTabTo(0);
        }

    }


    private void addTabFragment() {
        GiftListFragment fragment = new GiftListFragment();
        fragment.setArguments(fragment.newArguments(null, false));
        addFragment(fragment);
    }


    public void updateKeyword(String keyword) {
        // A repeated keyword, or null after null, changes nothing.
        if (TextUtils.equals(keyword, this.keyword)) {
            return;
        }
        this.keyword = keyword;
        int position = viewPager.getCurrentItem();
        // On another tab, switching to tab 0 leaves the new keyword to onPageSelected; already on
        // tab 0, no switch happens, so the list is searched directly.
        if (position != 0) {
            selectTab(0);
            scrollTabTo(0);
        } else {
            GiftListFragment fragment = (GiftListFragment) presenter.getFragments().get(position);
            fragment.search(this.keyword);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        // The lookup and cast sit in a try, so a missing or differently typed fragment does not
        // stop the rest of the selection handling.
        try {
            GiftListFragment fragment = (GiftListFragment) presenter.getFragments().get(position);
            fragment.search(keyword);
        } catch (Exception e) {
            // ignored
        }
        super.onPageSelected(position);

        try {
            // After 150 ms the strip scrolls so the selected tab's offset is at its left edge.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(tabStrip.getTabOffset(position), 0);
                }
            }, 150);
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onRefresh() {
        // With the keyword cleared, the next tab selection passes null to search.
        keyword = null;
        populateTabs(DownloadStore.getInstance().loadTaskList());
    }

}
