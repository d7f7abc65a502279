/*
 * Shows one gift pack: a header with name, description and category scrolls above a list of detail
 * items, and a bottom button copies the pack's card code. The presenter hands the pack to
 * onDataChanged, which fills the header and decides whether the button shows. The adapter reports
 * picture taps back through openPicture, which opens a picture pager at the tapped item.
 * onBuyClick asks DownloadStore whether another use is allowed: if so it copies the code and
 * raises the stored count, otherwise it shows a dialog instead.
 */
package app.gift.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.build.StringDecoder;
import app.build.contract.DataListener;
import app.download.store.DownloadStore;
import app.gift.adapter.GiftDetailAdapter;
import app.gift.model.GiftDetailItem;
import app.gift.model.GiftPack;
import app.launch.ActivityLauncher;
import app.search.results.GiftDetailPresenter;
import app.ui.dialog.BaseRecyclerFragment;
import app.util.IntentHelper;
import lib.base.core.util.resourcekeys.ResourceKeys;
import app.widget.recycler.ItemAdapter;

public class GiftDetailFragment extends BaseRecyclerFragment<GiftDetailPresenter, GiftDetailItem> implements DataListener {
    private TextView nameText;
    private TextView descText;
    private TextView categoryText;
    private TextView buyButton;

    @Override
    public CharSequence getTitle() {
        return activity.getString(R.string.text_detail);
    }

    @Override
    public String getPageKey() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    @Override
    public void setupViews(LayoutInflater inflater, View container) {
        super.setupViews(inflater, container);
        // The header is inflated without a parent and added to the recycler as a header row, so it
        // scrolls together with the detail items.
        View header = layoutInflater.inflate(R.layout.layout_gift_detail_header, null);
        nameText = header.findViewById(R.id.layout_gift_detail_header_name);
        descText = header.findViewById(R.id.layout_gift_detail_header_desc);
        categoryText = header.findViewById(R.id.layout_gift_detail_header_category);
        // The button is looked up in the fragment's own container rather than the header, so it
        // stays outside the scrolling list.
        buyButton = container.findViewById(R.id.fragment_gift_detail_bottom_btn);

        buyButton.setOnClickListener(this::onBuyClick);

        recyclerView.addHeader(header);
        // A transparent divider with 10-unit height and width spaces the items apart without
        // drawing a visible line.
        recyclerView.setHorizontalDrawable(getResources().getDrawable(R.color.color_transparent));
        recyclerView.setDividerHeight(10.0F);
        recyclerView.setDividerWidth(10.0F);
    }

    @Override
    public ItemAdapter<GiftDetailItem> createAdapter() {
        GiftDetailAdapter adapter = new GiftDetailAdapter();
        // Registering this fragment as the adapter's listener is what lets picture taps reach
        // openPicture.
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_detail;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public void onLoadMore(int currentPage) {

    }

    @Override
    public void openPicture(int position) {
        // The whole item list is passed along with the tapped index, so the pager opens on that
        // picture and can still swipe to the others.
        PicturePagerFragment.start(activity, items, position);
    }

    @Override
    public void onDataChanged(GiftPack detail) {
        // A null pack only hides the button; the header texts keep whatever they showed before.
        if (detail != null) {
            nameText.setText(detail.packName);
            descText.setText(detail.description);
            // A null or empty category string hides the row entirely, so no blank line takes up
            // space.
            if (TextUtils.isEmpty(detail.categoryJoin)) {
                categoryText.setVisibility(View.GONE);

            } else {
                categoryText.setVisibility(View.VISIBLE);
                categoryText.setText(detail.categoryJoin);
            }

            // The button is offered only for packs of the default type.
            if (detail.isDefaultType()) {
                buyButton.setVisibility(View.VISIBLE);
            } else {
                buyButton.setVisibility(View.GONE);
            }

        } else {
            buyButton.setVisibility(View.GONE);
        }
    }

    private void onBuyClick(View view) {
        // When canStartMore is true, the copy, the recorded entry and the count increment all
        // happen together, so each allowed click uses up one.
        boolean canPlus = DownloadStore.getInstance().canStartMore();
        if (canPlus) {
            GiftPack detail = presenter.getDetail();
            IntentHelper.copyToClipboard(activity, detail.cardCode, true);
            ResourceKeys.putEntryWithKey(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), detail.cardCode);
            DownloadStore.getInstance().incrementCount();
        } else {
            // Once the limit is reached, nothing is copied; an entry is recorded and the search
            // dialog is shown.
            ResourceKeys.putEntry(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            App.showGotoSearchDialog(activity);
        }
    }

    public static void start(Context context, String id) {
        Intent intent = new Intent();
        // The id, a boolean flag and an integer go under decoded keys, and the receiving screen
        // must read them back with the same keys.
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), id);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        ActivityLauncher.start(context, GiftDetailFragment.class, intent);
    }

}
