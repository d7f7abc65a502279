/*
 * Shows one GiftPack in a list row and routes taps on it. bind fills only the row views that
 * exist, because the delegate can inflate different layouts. It then attaches one click handler to
 * the action text and one to the whole row. Both handlers read the holder's item when the tap
 * happens, so a recycled row acts on the gift it was last bound to. The item's type string decides
 * whether a tap opens a link, a web page or the gift detail screen.
 */
package app.gift.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.build.StringDecoder;
import app.download.store.DownloadStore;
import image.glide.ImageLoader;
import app.gift.model.GiftPack;
import app.client.core.recycler.base.BaseHolder;
import app.gift.ui.GiftDetailFragment;
import app.web.ui.WebViewFragment;
import app.util.IntentHelper;
import app.util.TimeFormatter;
import app.util.UrlLauncher;
import lib.base.core.util.resourcekeys.ResourceKeys;

public class GiftItemHolder extends BaseHolder<GiftPack> {

    /**
     * Kept so bind can find child views each time the row is rebound.
     */
    private View itemView;

    public GiftItemHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        this.itemView = itemView;
    }

    // Copies the code for default gifts, otherwise opens the target by type
    private void onActionClick(View view) {

        // Default gifts return at the end of this block, so the type routing below applies only to
        // other gifts.
        if (item.isDefaultType()) {
            // While DownloadStore allows more, the code is copied to the clipboard, an entry is
            // recorded and the count goes up. Once it refuses, an entry is recorded and the search
            // dialog is shown, and nothing is copied.
            if (DownloadStore.getInstance().canStartMore()) {
                IntentHelper.copyToClipboard(context, item.cardCode, true);
                ResourceKeys.putEntryWithKey(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}),
                        item.cardCode);
                DownloadStore.getInstance().incrementCount();
            } else {
                ResourceKeys.putEntry(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                App.showGotoSearchDialog(context);
            }
            return;
        }

        // Types are compared ignoring case, and a type that matches none of the three branches
        // makes the tap do nothing.
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(item.type)) {
            UrlLauncher.openUrl(context, item.cardCode);
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(item.type)) {
            WebViewFragment.open(context, item.cardCode);
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(item.type)) {
            GiftDetailFragment.start(context, item.giftPackId);
        }
    }

    private void onItemClick(View view) {

        // A null or empty type, or one equal to either excluded value, opens the detail screen by
        // giftPackId. Other types go through the inner checks, and a type that matches neither
        // inner branch ignores the tap.
        if (!TextUtils.isEmpty(item.type) && !StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(item.type) && !StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(item.type)) {
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(item.type)) {
                UrlLauncher.openUrl(context, item.cardCode);
            } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(item.type)) {
                WebViewFragment.open(context, item.cardCode);
            }
        } else {
            GiftDetailFragment.start(context, item.giftPackId);
        }
    }

    @Override
    public void bind(GiftPack bean, int position) {
        // Everything below reads item rather than bean, so this call has to run first.
        super.bind(bean, position);
        TextView copyTv = itemView.findViewById(R.id.fragment_gift_item_copy);
        // Optional views are null-checked because not every layout has them. Each bind sets the
        // listeners again, replacing those left by the row's previous gift.
        if (copyTv != null) {
            copyTv.setText(item.isDefaultType() ? R.string.text_copy_code : R.string.text_review);
            copyTv.setOnClickListener(this::onActionClick);
        }

        TextView timeTv = itemView.findViewById(R.id.fragment_gift_item_date);
        if (timeTv != null) {
            timeTv.setText(TimeFormatter.formatSmart(item.updateTimeMillis));
        }

        TextView rewardTv = itemView.findViewById(R.id.fragment_gift_item_reward);
        rewardTv.setText(item.packName);

        TextView descTv = itemView.findViewById(R.id.fragment_gift_item_desc);
        if (descTv != null) {
            if (TextUtils.isEmpty(item.description)) {
                descTv.setVisibility(View.GONE);
            } else {
                descTv.setText(item.description);
                descTv.setVisibility(View.VISIBLE);
            }
        }

        boolean hasGiftImg = false;
        ImageView giftImg = itemView.findViewById(R.id.fragment_gift_item_img);
        if (giftImg != null) {
            // hasGiftImg becomes true only when the image view exists and at least one picture is
            // present. Only the first picture is loaded, with corner radius 10.
            if (item.staticPics != null && item.staticPics.size() > 0) {
                hasGiftImg = true;
                ImageLoader.loadWithOptions(item.staticPics.get(0).url, giftImg,
                        ImageLoader.roundedOptions(R.drawable.shape_white_round_10, 10));
                giftImg.setVisibility(View.VISIBLE);
            } else {
                giftImg.setVisibility(View.GONE);
            }
        }

        TextView imgNumTv = itemView.findViewById(R.id.fragment_gift_item_img_num);
        if (imgNumTv != null) {
            if (hasGiftImg) {
                // For example, a gift with three pictures passes 3 into the text_img_num format.
                imgNumTv.setText(getString(R.string.text_img_num, item.staticPics.size()));
                imgNumTv.setVisibility(View.VISIBLE);
            } else {
                imgNumTv.setVisibility(View.GONE);
            }
        }

        TextView imgDescTv = itemView.findViewById(R.id.fragment_gift_item_img_label);
        if (imgDescTv != null) {
            // The label needs both a non-empty note and a shown image, so a note on a gift without
            // pictures stays hidden.
            if (TextUtils.isEmpty(item.note)||!hasGiftImg) {
                imgDescTv.setVisibility(View.GONE);
            } else {
                imgDescTv.setText(item.note);
                imgDescTv.setVisibility(View.VISIBLE);
            }
        }

        itemView.setOnClickListener(this::onItemClick);
    }


}
