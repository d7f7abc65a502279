/*
 * Binds one gift pack row in the floating gift list: an action button, the pack name, an optional
 * cover image with a note label, and a row-wide click. Both the button and the row branch on the
 * pack's type string to copy the card code, open it as a URL or web page, or open
 * GiftDetailFragment. Each click handler reads the data field held by the holder rather than the
 * bean argument.
 */
package app.floating.gift.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivia.danke.R;

import app.gift.model.GiftPack;
import app.util.IntentHelper;
import app.util.UrlLauncher;
import lib.base.core.util.resourcekeys.ResourceKeys;
import image.glide.ImageLoader;
import app.download.store.DownloadStore;
import app.web.ui.WebViewFragment;
import app.floating.gift.detail.GiftDetailFragment;

public class GiftItemViewHolder extends BaseGiftViewHolder<GiftPack> {
    public GiftItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The base bindItem runs first; the code below reads data rather than bean, so it relies on
     * the base call to store the bean there.
     */
    @Override
    public void bindItem(GiftPack bean, int position) {
        super.bindItem(bean, position);
        final TextView copyButton = itemView.findViewById(R.id.floating_gift_item_copy);
        // Default-type packs get a copy-code button; all other types get a review button with a
        // different background and text color.
        if (data.isDefaultType()) {
            copyButton.setText(R.string.text_copy_code);
            copyButton.setBackgroundResource(R.drawable.shape_floating_copy);
            copyButton.setTextColor(context.getResources().getColor(R.color.color_common_white));
        } else {
            copyButton.setText(R.string.text_review);
            copyButton.setBackgroundResource(R.drawable.shape_white_round_20);
            copyButton.setTextColor(context.getResources().getColor(R.color.color_floating_btn));
        }
        // The position is captured in the lambda at bind time and passed on to the click listener.
        copyButton.setOnClickListener(view -> onActionClick(position, view));
        final TextView rewardText = itemView.findViewById(R.id.floating_gift_item_reward);
        rewardText.setText(data.packName);
        final ImageView coverImg = itemView.findViewById(R.id.floating_gift_item_img);
        final TextView imgLabelText = itemView.findViewById(R.id.floating_gift_item_img_label);
        // Only the first static picture is shown as the cover. With no pictures, both the cover
        // and its label are hidden.
        if (data.staticPics != null && data.staticPics.size() > 0) {
            ImageLoader.loadWithOptions(data.staticPics.get(0).url,
                    coverImg, ImageLoader.roundedOptions(R.drawable
                            .shape_white_round_10, 10));
            coverImg.setVisibility(View.VISIBLE);
            // The note label is shown only when there is a cover picture and the note is
            // non-empty.
            if (TextUtils.isEmpty(data.note)) {
                imgLabelText.setVisibility(View.GONE);
            } else {
                imgLabelText.setText(data.note);
                imgLabelText.setVisibility(View.VISIBLE);
            }
        } else {
            coverImg.setVisibility(View.GONE);
            imgLabelText.setVisibility(View.GONE);
        }
        itemView.setOnClickListener(view -> onItemClick(position, view));
    }

    /**
     * On a default-type pack the card code is copied and counted, and the item listener is not
     * called. For other types, the card code is opened as a URL for "4" or a web page for "3", or
     * the detail page is opened for "2". The listener is then notified, and any other type string
     * only notifies it.
     */
    private void onActionClick(int position, View view) {
        if (data.isDefaultType()) {
            IntentHelper.copyToClipboard(context, data.cardCode, true);
            ResourceKeys.putEntryWithKey("subway_copy", "复制礼包码", data.cardCode);
            DownloadStore.getInstance().incrementCount();
        } else {
            // Calling equalsIgnoreCase on the literal keeps a null type from throwing; a null type
            // simply matches no branch.
            if ("4".equalsIgnoreCase(data.type)) {
                UrlLauncher.openUrl(context, data.cardCode);
            } else if ("3".equalsIgnoreCase(data.type)) {
                WebViewFragment.launch(context, data.cardCode, true);
            } else if ("2".equalsIgnoreCase(data.type)) {
                GiftDetailFragment.startDetail(context, data.giftPackId);
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClicked(view, position, data);
            }
        }
    }

    private void onItemClick(int position, View view) {
        // No type, type 1 and type 2 open the detail page; types 3 and 4 open the card code as a link
        if (TextUtils.isEmpty(data.type) || "1".equalsIgnoreCase(data.type) || "2".equalsIgnoreCase(data.type)) {
            GiftDetailFragment.startDetail(context, data.giftPackId);
        } else if ("4".equalsIgnoreCase(data.type)) {
            UrlLauncher.openUrl(context, data.cardCode);
        } else if ("3".equalsIgnoreCase(data.type)) {
            WebViewFragment.launch(context, data.cardCode, true);
        }
        // The listener is notified after every row click, including one whose type matched no
        // branch.
        if (itemClickListener != null) {
            itemClickListener.onItemClicked(view, position, data);
        }
    }
}
