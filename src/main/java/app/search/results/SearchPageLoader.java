/*
 * Loads gift-pack search results page by page: search stores the query and starts loading,
 * loadPage builds each CategoryApi request from the stored query and filter, and results arrive
 * through the inherited listCallback.
 */
package app.search.results;

import android.os.Bundle;
import android.text.TextUtils;

import app.ui.paging.PageListPresenter;
import app.client.core.view.search.SearchPageView;
import app.gift.model.GiftPack;
import app.api.request.CategoryApi;
import app.build.StringDecoder;

public class SearchPageLoader extends PageListPresenter<SearchPageView, GiftPack> {

    /**
     * Sent as the category id on each request; set only by restoreState.
     */
    private String filter;

    private String query;

    private String category;

    public String getCategory() {
        return category;
    }

    public void search(String searchWord) {
        query = searchWord;
        loadData();
    }

    public String getQuery() {
        return query;
    }

    @Override
    public void loadPage(int page) {
        CategoryApi api = new CategoryApi();
        // Null or empty values leave that request parameter unset.
        if (!TextUtils.isEmpty(query)) {
            api.setWord(query);
        }
        if (!TextUtils.isEmpty(filter)) {
            api.setCategoryId(filter);
        }
        api.setPage(page);
        api.setCallback(listCallback);
        api.load();
    }

    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        filter = bundle.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Falls back to a default when the key is absent.
        category = bundle.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
