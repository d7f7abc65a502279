/*
 * Fires three independent requests whose results go to the view and the shared DownloadStore.
 * initData requests channel update info. loadData requests the product list, and requests item
 * info too only in debug mode, while onRefresh always requests both. Only the list request ends
 * the loading state. onRetry switches on the app-wide debug flag on every tenth call.
 */
package app.build.presenter.list;

import com.ralrivia.cctool.app.App;

import java.util.List;

import app.build.StringDecoder;
import app.api.core.CallbackAdapter;
import app.api.request.AppKeyApi;
import app.api.request.ChannelApi;
import app.api.request.ProductApi;
import app.model.Record;
import app.client.main.model.game.ItemBean;
import app.framework.core.network.response.base.ApiResponse;
import app.client.main.model.update.response.ResponseItem;
import app.client.main.view.home.PageView;
import app.download.store.DownloadStore;
import app.ui.paging.TitleLoadingPresenter;
import app.util.Analytics;
import app.util.DeviceInfo;
import lib.base.core.util.resourcekeys.ResourceKeys;

public class ListPresenter extends TitleLoadingPresenter<PageView> {

    private int retryCount = 0;

    @Override
    public void initData() {
        super.initData();
        // Registers a resource key entry before the first request is posted.
        ResourceKeys.putEntry(StringDecoder.decode(new byte[]{},
                new byte[]{}), StringDecoder.decode(new byte[]{},
                new byte[]{}));
        loadBanner();
    }

    public void loadData() {
        if (App.getAppInstance().isDebug())
            loadItems();
        loadList();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadItems();
        loadList();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    private void loadBanner() {
        // The channel response is shown as an update dialog without the version check used for
        // item responses, and errors are ignored.
        postRequest(new ChannelApi(), new CallbackAdapter<ResponseItem>() {
            @Override
            public void onSuccess(ApiResponse<ResponseItem> response) {
                view.showUpdateDialog(response.data);
            }

            @Override
            public void onError(ApiResponse<ResponseItem> response) {
            }
        });
    }

    private void loadItems() {
        postRequest(new AppKeyApi(), new CallbackAdapter<ItemBean>() {
            @Override
            public void onSuccess(ApiResponse<ItemBean> response) {
                // The item is stored before the version check, so it is saved even when no dialog
                // follows.
                DownloadStore.getInstance().saveTask(response.data);
                cacheItemIfNewer(response.data);
            }

            @Override
            public void onFinish(ApiResponse<ItemBean> response) {
                // onFinish rebinds the view whether the request succeeded or failed.
                super.onFinish(response);
                view.bindData();
            }
        });
    }

    // Passes the item to the view only when its version is newer than the installed one.
    private void cacheItemIfNewer(ItemBean bean) {
        if (null == bean || null == bean.responseItem)
            return;
        int version = DeviceInfo.getInstance().getVersionCode(context);
        // Example: installed version 5 with server version 6 shows the dialog, while a server
        // version of 5 or lower returns silently.
        if (version >= bean.responseItem.versionCode)
            return;
        view.showUpdateDialog(bean.responseItem);
    }

    private void loadList() {
        postRequest(new ProductApi(), new CallbackAdapter<List<Record>>() {
            @Override
            public void onSuccess(ApiResponse<List<Record>> response) {
                super.onSuccess(response);
                DownloadStore.getInstance().saveTaskList(response.data);
            }

            @Override
            public void onFinish(ApiResponse<List<Record>> response) {
                super.onFinish(response);
                // Runs in onFinish, so the gift fragment is shown and loading ends even when the
                // list request fails.
                view.showGiftFragment();
                finishLoading();
            }
        });
    }

    // Turns on debug mode after ten calls.
    public void onRetry() {
        retryCount++;
        // Resetting to zero makes the flag trigger on the tenth call, the twentieth call and so
        // on. Once the flag is set, this class never clears it.
        if (retryCount >= 10) {
            App.getAppInstance().setDebug(true);
            Analytics.getInstance().trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            retryCount = 0;
        }
    }
}
