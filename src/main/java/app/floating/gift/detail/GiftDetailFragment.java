/*
 * Shows one gift pack in the floating window: a recycler list of detail items under an inflated
 * header with the pack's name, description and category, plus a bottom button that copies the
 * pack's card code. It registers with GiftDataObserver in initialize and unregisters in onDestroy,
 * and onDataChanged fills the header and sets the button's visibility from the delivered pack. The
 * header views are looked up in setupViews, so they must exist before onDataChanged runs.
 * startDetail builds the intent that hosts this fragment in BaseForFloatingActivity, with the gift
 * id under "map_id".
 */
package app.floating.gift.detail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrivia.cctool.activity.BaseForFloatingActivity;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.gift.model.GiftPack;
import app.gift.model.GiftDetailItem;
import app.search.results.GiftDetailPresenter;
import app.ui.dialog.BaseRecyclerFragment;
import app.gift.ui.PicturePagerFragment;
import app.gift.adapter.GiftDetailAdapter;
import app.client.floating.observer.GiftDataObserver;
import app.util.IntentHelper;
import lib.base.core.util.resourcekeys.ResourceKeys;
import app.download.store.DownloadStore;
import app.launch.ActivityLauncher;

public class GiftDetailFragment extends BaseRecyclerFragment<GiftDetailPresenter, GiftDetailItem>
        implements app.build.contract.DataListener {

    /**
     * Header views and the bottom button, assigned in setupViews and written by onDataChanged;
     * they stay null until setupViews has run.
     */
    private TextView nameText;
    private TextView descText;
    private TextView categoryText;
    private TextView confirmButton;

    @Override
    public int getTitleLayoutId() {
        return R.layout.actionbar_floating_title_layout;
    }

    @Override
    public CharSequence getTitle() {
        return activity.getString(R.string.text_detail);
    }

    @Override
    public String getPageKey() {
        return "FloatingGiftDetailFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_floating_detail;
    }

    /**
     * Registration here is paired with unregister in onDestroy, so this fragment stays a listener
     * from initialize until destroy.
     */
    @Override
    public void initialize() {
        super.initialize();
        GiftDataObserver.getInstance().register(this);
    }

    @Override
    public LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    @Override
    public void setupViews(LayoutInflater inflater, View container) {
        super.setupViews(inflater, container);
        // The header is inflated without a parent and then handed to the recycler as a header row.
        // The name, description and category views are looked up inside it.
        final View headerView = layoutInflater.inflate(R.layout.layout_gift_detail_header, null);
        nameText = headerView.findViewById(R.id.layout_gift_detail_header_name);
        descText = headerView.findViewById(R.id.layout_gift_detail_header_desc);
        categoryText = headerView.findViewById(R.id.layout_gift_detail_header_category);
        // The bottom button lives in the fragment's own layout, not in the header, so it is looked
        // up on container.
        confirmButton = container.findViewById(R.id.fragment_gift_detail_bottom_btn);
        confirmButton.setOnClickListener(view -> onBottomButtonClick(view));
        recyclerView.addHeader(headerView);
        // A transparent drawable with 10-unit height and width gives spacing between items without
        // a visible line.
        recyclerView.setHorizontalDrawable(getResources().getDrawable(R.color.color_transparent));
        recyclerView.setDividerHeight(10.0f);
        recyclerView.setDividerWidth(10.0f);
    }

    @Override
    public app.widget.recycler.ItemAdapter<GiftDetailItem> createAdapter() {
        // The adapter reports back to this fragment through setListener, which is how the
        // openPicture callback reaches it.
        final GiftDetailAdapter adapter = new GiftDetailAdapter();
        adapter.setListener(this);
        return adapter;
    }

    /**
     * When DownloadStore.canStartMore returns true, the card code of the presenter's current pack
     * is copied, logged and counted with incrementCount. Otherwise a prompt entry is logged and
     * the search dialog is shown instead.
     */
    private void onBottomButtonClick(View view) {
        if (DownloadStore.getInstance().canStartMore()) {
            final GiftPack detail = presenter.getDetail();
            IntentHelper.copyToClipboard(activity, detail.cardCode, true);
            ResourceKeys.putEntryWithKey("subway_copy", "复制礼包码", detail.cardCode);
            DownloadStore.getInstance().incrementCount();
        } else {
            ResourceKeys.putEntry("subway_notify", "提示弹窗");
            App.showGotoSearchDialog(activity);
        }
    }

    @Override
    public void onRetry() {
        // Retrying just reloads through loadData; nothing else is reset.
        loadData();
    }

    @Override
    public void openPicture(int position) {
        // The whole current item list is passed along, so the picture pager opens at the tapped
        // position within it.
        PicturePagerFragment.start(activity, items, position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GiftDataObserver.getInstance().unregister(this);
    }

    /**
     * A null pack hides the bottom button and leaves the header text as it was.
     */
    @Override
    public void onDataChanged(GiftPack detailBean) {
        if (detailBean != null) {
            nameText.setText(detailBean.packName);
            descText.setText(detailBean.description);
            // An empty or null categoryJoin hides the category line rather than showing blank
            // text.
            if (TextUtils.isEmpty(detailBean.categoryJoin)) {
                categoryText.setVisibility(View.GONE);
            } else {
                categoryText.setVisibility(View.VISIBLE);
                categoryText.setText(detailBean.categoryJoin);
            }
            // The copy button appears only for packs whose isDefaultType returns true, which
            // matches the copy branch in the list's action button.
            confirmButton.setVisibility(detailBean.isDefaultType() ? View.VISIBLE : View.GONE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isRefreshEnabled() {
        // Returning false turns off pull-to-refresh on this page.
        return false;
    }

    public void onPositionChanged(int position) {}

    /**
     * Callers only pass a context and a gift id. The remaining extras are fixed values read by the
     * hosting activity.
     */
    public static void startDetail(Context context, String giftId) {
        Intent intent = new Intent();
        intent.setClass(context, BaseForFloatingActivity.class);
        intent.putExtra("map_id", giftId);
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        ActivityLauncher.start(context, GiftDetailFragment.class, intent);
    }
}
