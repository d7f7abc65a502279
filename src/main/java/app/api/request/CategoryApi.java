/*
 * Paged request for GiftPack results, filtered by category id and search word. The constructor
 * fixes the page size at 10 and sets requestParams.apiKey from the app_key resource.
 */
package app.api.request;

import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.build.StringDecoder;
import app.client.sdk.api.core.PagedApiRequest;
import app.gift.model.GiftPack;

public class CategoryApi extends PagedApiRequest<GiftPack> {
    public CategoryApi() {
        setPageSize(10);
        requestParams.apiKey = App.getAppInstance().getString(R.string.app_key);
    }

    public void setCategoryId(String categoryId) {
        requestParams.categoryId = categoryId;
    }

    @Override
    public String getActionName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Stores the search word in requestParams.searchValue.
     */
    public void setWord(String word) {
        requestParams.searchValue = word;
    }
}
