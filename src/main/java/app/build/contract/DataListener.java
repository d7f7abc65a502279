/*
 * Callback contract that receives a GiftPack whenever the data changes.
 */
package app.build.contract;

import app.gift.model.GiftPack;

public interface DataListener extends BaseListener {

    void onDataChanged(GiftPack giftPack);
}
