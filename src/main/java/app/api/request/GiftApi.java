/*
 * Fetches one GiftPack; setGiftId stores the id in requestParams.itemId, and the result is read
 * under the decoded action name.
 */
package app.api.request;

import app.build.StringDecoder;
import app.api.core.ApiRequest;
import app.gift.model.GiftPack;

public class GiftApi extends ApiRequest<GiftPack> {

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public void setGiftId(String giftId) {
        requestParams.itemId = giftId;
    }
}
