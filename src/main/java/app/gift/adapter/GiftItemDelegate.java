/*
 * Picks one of three row layouts for GiftPack items from a style string set through
 * setSettingStyle, and gives each inflated row a GiftItemHolder tied to this adapter.
 */
package app.gift.adapter;

import android.content.Context;
import android.view.View;

import com.ralrivia.danke.R;

import app.build.StringDecoder;
import app.gift.model.GiftPack;
import app.client.core.recycler.base.BaseAdapter;
import app.client.core.recycler.base.BaseHolder;

/**
 * 礼品适配器
 */
public class GiftItemDelegate extends BaseAdapter<GiftPack> {

    /**
     * Layout style chosen by the caller; while it is null or matches neither value, the default
     * row layout is used.
     */
    private String mSettingStyle;

    public void setSettingStyle(String style) {
        mSettingStyle = style;
    }

    @Override
    public int getItemLayoutId(Context context, int viewType) {
        // The null check comes first so equalsIgnoreCase is never called on a null style, and the
        // comparison ignores letter case.
        if (null != mSettingStyle && StringDecoder.decode(new byte[]{32}, new byte[]{18, 27}).equalsIgnoreCase(mSettingStyle)) {
            return R.layout.fragment_gift_item_2;
        } else if (null != mSettingStyle && StringDecoder.decode(new byte[]{107}, new byte[]{}).equalsIgnoreCase(mSettingStyle)) {
            return R.layout.fragment_gift_item_4;
        }
        return R.layout.fragment_gift_item;
    }

    @Override
    public BaseHolder<GiftPack> createViewHolder(View itemView, int viewType) {
        return new GiftItemHolder(itemView, this);
    }


}
