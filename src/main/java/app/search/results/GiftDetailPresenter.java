/*
 * Loads one gift pack by id and shows its static pictures as a single list. restoreState reads the
 * id from the arguments bundle into query, and loadData sends a GiftApi request for it. On success
 * the pack is kept for getDetail(), its pictures are wrapped in a one-page response for the list,
 * and the view gets the pack; on error the view gets null.
 */
package app.search.results;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.ui.paging.PageListPresenter;
import app.build.contract.DataListener;
import app.api.request.GiftApi;
import app.api.core.CallbackAdapter;
import app.framework.core.network.response.base.ApiResponse;
import app.gift.model.GiftDetailItem;
import app.gift.model.GiftPack;
import app.build.StringDecoder;

public class GiftDetailPresenter extends PageListPresenter<DataListener, GiftDetailItem> {

    public GiftPack getDetail() {
        return results;
    }

    public String getQuery() {
        return query;
    }

    private GiftPack results;

    private String query;

    @Override
    public void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        query = bundle.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void loadData() {
        super.loadData();
        GiftApi api = new GiftApi();
        api.setGiftId(query);
        api.setCallback(new CallbackAdapter<GiftPack>() {
            @Override
            public void onSuccess(ApiResponse<GiftPack> bean) {
                super.onSuccess(bean);
                results = bean.data;
                List<GiftDetailItem> list = new ArrayList<>();
                // A null pack or picture list gives an empty page instead of a crash.
                if (results != null && results.staticPics != null) {
                    list.addAll(results.staticPics);
                }
                // the whole pack is delivered as a single page
                singleCallback.onSuccess(new ApiResponse.Builder<GiftDetailItem>()
                        .setData(list)
                        .build());
                // Loading is hidden on both outcomes so the indicator does not stay up.
                view.hideLoading();
                view.onDataChanged(results);
            }

            @Override
            public void onError(ApiResponse<GiftPack> bean) {
                super.onError(bean);
                view.hideLoading();
                view.onDataChanged(null);
            }
        });
        api.load();
    }

    @Override
    public boolean isPagingEnabled() {
        // No next-page loads are asked for, since loadData returns every picture at once.
        return false;
    }
}
