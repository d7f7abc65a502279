/*
 * Lists gift packs for one category, or for no category when none was given, using a
 * SearchPageLoader presenter. The category set by newArguments is read back through
 * presenter.getCategory. It drives three things together: the display mode, the divider spacing
 * set in setupViews, and the item style given to the adapter. search restarts the list from its
 * first page for a new keyword, and the tab pager calls it whenever a tab is selected.
 */
package app.gift.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.build.StringDecoder;
import app.framework.core.view.base.PageView;
import app.gift.adapter.GiftItemDelegate;
import app.gift.model.GiftPack;
import app.search.results.SearchPageLoader;
import app.ui.dialog.BaseRecyclerFragment;
import app.widget.recycler.ItemAdapter;

public class GiftListFragment extends BaseRecyclerFragment<SearchPageLoader, GiftPack> implements PageView {

    @Override
    public void reloadData() {
        super.reloadData();
    }

    @Override
    public String getPageKey() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public CharSequence getEmptyHint() {
        return getString(R.string.data_none);
    }

    @Override
    public int getDisplayMode() {
        // The category is compared, ignoring case, against two decoded names: a match gives mode 2
        // or 4, and anything else, null included, gives 0.
        String setting = presenter.getCategory();
        int mode;
        if (setting != null && StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(setting)) {
            mode = 2;
        } else if (setting != null && StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(setting)) {
            mode = 4;
        } else {
            mode = 0;
        }
        return mode;
    }

    @Override
    public void setupViews(LayoutInflater inflater, View container) {
        super.setupViews(inflater, container);
        String setting = presenter.getCategory();
        // These checks test the same two names in the same order as getDisplayMode, so the spacing
        // here must change along with the mode chosen there; other categories keep the default
        // divider width.
        if (setting != null && StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(setting)) {
            recyclerView.setDividerWidth(8.0F);
            recyclerView.setDrawCenter(true);
        } else if (setting != null && StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(setting)) {
            recyclerView.setDividerWidth(5.0F);
            recyclerView.setDrawCenter(true);
        }
        // Rows get no vertical divider in any mode.
        recyclerView.setDividerHeight(0.0F);
    }

    @Override
    public ItemAdapter<GiftPack> createAdapter() {
        GiftItemDelegate giftItemDelegate = new GiftItemDelegate();
        String setting = presenter.getCategory();
        giftItemDelegate.setSettingStyle(setting);
        return giftItemDelegate;
    }

    public void search(String newKeyword) {
        // TextUtils.equals treats two nulls as equal, so repeating the current query, even a null
        // one, returns early and keeps the loaded results.
        if (TextUtils.equals(newKeyword, presenter.getQuery())) {
            return;
        }

        // Drop the current results and start again from the first page
        pendingReset = true;
        // Items and hasMore are cleared before paging is reset and loading shown, so the loading
        // state appears over an empty list rather than over the old pages.
        items.clear();
        hasMore = false;
        resetPaging();
        showLoading();
        presenter.search(newKeyword);
    }

    public Bundle newArguments(String setting, boolean showHeader) {
        Bundle bundle = new Bundle();
        // A null or empty category leaves the key out; that is how the unfiltered first tab is
        // built.
        if (!TextUtils.isEmpty(setting)) {
            bundle.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), setting);
        }
        bundle.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), showHeader);
        // The style comes from app resources, so every list built here is given the same style
        // value.
        bundle.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), App.getAppInstance().getString(R.string.setting_style));
        return bundle;
    }


    @Override
    public int getFirstPosition() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycleview;
    }

}
