/*
 * Drives a paged list. Requests report through one of two callbacks, which copy page counters into
 * the presenter and pass a paged response to the view, and every view callback is forwarded to the
 * model cast to PageView. singleCallback takes responses that already carry an ApiResult with page
 * data; listCallback takes a bare list and builds the paged form. Both end by clearing the refresh
 * flag, which onDataLoaded also clears after the view has been told of new data.
 */
package app.ui.paging;

import java.util.ArrayList;
import java.util.List;

import app.api.core.CallbackAdapter;
import app.framework.core.network.response.base.ApiResponse;
import app.framework.core.network.response.base.ApiResult;
import app.framework.core.view.base.PageView;

public class PageListPresenter<IModelImp extends PageView, T> extends TitleLoadingPresenter<IModelImp> implements PageView<T> {

    public int currentPage, pageSize, totalCount;
    public boolean hasNextPage;
    /**
     * On success the response's counters replace the presenter's; on error the last known counters
     * are kept and sent to the view through onFinish.
     */
    public CallbackAdapter<ApiResult<T>> singleCallback = new CallbackAdapter<ApiResult<T>>() {
        @Override
        public void onStart() {
            super.onStart();
            onRequestStart();
        }

        @Override
        public void onSuccess(ApiResponse<ApiResult<T>> bean) {
            super.onSuccess(bean);
            // A missing payload becomes a fresh ApiResult, so the counters below are read from it
            // instead of throwing on null.
            if (bean.data == null) {
                bean.data = new ApiResult<>();
            }
            PageListPresenter.this.currentPage = bean.data.currentPage;
            PageListPresenter.this.pageSize = bean.data.pageSize;
            PageListPresenter.this.totalCount = bean.data.totalCount;
            // The refresh flag is read here, before onDataLoaded and this callback's onFinish
            // reset it to false.
            onPageResult(bean, refresh);
        }

        @Override
        public void onError(ApiResponse<ApiResult<T>> bean) {
            // The error payload is replaced wholesale, so the view receives the unchanged page
            // state: page 3 of a total of 60 stays page 3 of 60.
            bean.data = new ApiResult<>();
            bean.data.currentPage = PageListPresenter.this.currentPage;
            bean.data.pageSize = PageListPresenter.this.pageSize;
            bean.data.totalCount = PageListPresenter.this.totalCount;
            PageListPresenter.this.onFinish(bean);
        }

        @Override
        public void onFinish(ApiResponse<ApiResult<T>> bean) {
            super.onFinish(bean);
            refresh = false;
        }
    };
    // Wraps a plain list response into a paged response for the view
    public CallbackAdapter<List<T>> listCallback = new CallbackAdapter<List<T>>() {

        @Override
        public void onStart() {
            super.onStart();
            onRequestStart();
        }

        @Override
        public void onSuccess(ApiResponse<List<T>> bean) {
            super.onSuccess(bean);
            // Page counters come from the top-level response, while the total is the number of
            // items returned: a list of 20 gives totalCount 20.
            PageListPresenter.this.currentPage = bean.currentPage;
            PageListPresenter.this.pageSize = bean.pageSize;
            if (bean.data == null) {
                bean.data = new ArrayList<>();
            }
            PageListPresenter.this.totalCount = bean.data.size();
            onPageResult(new ApiResponse.Builder<T>()
                    .setData(bean.data)
                    .setCurrentPage(PageListPresenter.this.currentPage)
                    .setCount(PageListPresenter.this.totalCount)
                    .setPageSize(PageListPresenter.this.pageSize)
                    .build(), refresh);
        }


        @Override
        public void onError(ApiResponse<List<T>> bean) {
            // Unlike singleCallback, a list error resets paging to page 1, size 1, total 0 before
            // reporting through onFinish.
            PageListPresenter.this.currentPage = 1;
            PageListPresenter.this.pageSize = 1;
            PageListPresenter.this.totalCount = 0;
            PageListPresenter.this.onFinish(new ApiResponse.Builder<T>()
                    .setData(bean.data)
                    .setCurrentPage(PageListPresenter.this.currentPage)
                    .setCount(PageListPresenter.this.totalCount)
                    .setPageSize(PageListPresenter.this.pageSize)
                    .build());
        }


        @Override
        public void onFinish(ApiResponse<List<T>> bean) {
            super.onFinish(bean);
            refresh = false;
        }
    };

    public PageListPresenter() {
        // Page numbers start at 1, and pageSize starts at 1 rather than 0.
        currentPage = 1;
        pageSize = 1;
        totalCount = 0;
        hasNextPage = true;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getPageSize() {
        // A reported page size of 0 is stored as 1, so callers never receive 0.
        if (pageSize == 0) {
            pageSize = 1;
        }
        return pageSize;
    }

    public boolean getHasNextPage() {
        return hasNextPage;
    }

    @Override
    public void refresh() {
        loadPage(1);
    }


    @Override
    public void loadNextPage() {
        // The next page follows the last page a response reported: after page 3, this asks for
        // page 4.
        loadPage(currentPage + 1);
    }

    public boolean isPagingEnabled() {
        return true;
    }

    public void loadMoreIfAvailable() {
        if (canLoadMore()) {
            triggerLoadMore();
        }
    }

    public void loadPage(int page) {
        loadMoreIfAvailable();
    }

    @Override
    public void onRequestStart() {
        ((PageView<T>) model).onRequestStart();
    }

    @Override
    public void onRequestFinish() {
        ((PageView<T>) model).onRequestFinish();
    }

    @Override
    public void onRequestError() {
        ((PageView<T>) model).onRequestError();
    }

    /**
     * Stamps the presenter's current page onto the response before notifying the view, then runs
     * onDataLoaded, so the error and finish paths also reset refresh.
     */
    @Override
    public void onFinish(ApiResponse<ApiResult<T>> bean) {
        if (bean.data == null) {
            bean.data = new ApiResult<>();
        }
        bean.data.currentPage = currentPage;
        ((PageView<T>) model).onFinish(bean);
        onDataLoaded(bean);
    }

    @Override
    public void onItemChanged(int position) {
        ((PageView<T>) model).onItemChanged(position);
    }

    @Override
    public void onItemInserted(int position) {
        ((PageView<T>) model).onItemInserted(position);
    }

    @Override
    public void onItemRemoved(int position) {
        ((PageView<T>) model).onItemRemoved(position);
    }

    @Override
    public void onPageResult(ApiResponse<ApiResult<T>> bean, boolean refresh) {
        ((PageView<T>) model).onPageResult(bean, refresh);
        onDataLoaded(bean);
    }

    /**
     * Both onPageResult and onFinish end here. model must be set before any of these forwarding
     * methods run, since each casts and calls it directly.
     */
    @Override
    public void onDataLoaded(ApiResponse<ApiResult<T>> bean) {
        ((PageView<T>) model).onDataLoaded(bean);
        refresh = false;// reset
    }

    @Override
    public List<T> getBeanList() {
        return ((PageView<T>) model).getBeanList();
    }

    @Override
    public void onItemClick(int position) {
        ((PageView<T>) model).onItemClick(position);
    }

}
