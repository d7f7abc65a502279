/*
 * Fills a paged, pull-to-refresh list from its presenter's callbacks. setupViews wires
 * pull-to-refresh to refresh and the bottom of the list to onLoadMore. The presenter answers
 * through onRequestStart and onRequestFinish for the loading indicator, and through onPageResult
 * to replace or extend items and set hasMore. It then calls onDataLoaded to stop the spinner and
 * show the empty hint. setupViews must run before any of these callbacks, since it is what sets
 * adapter and refreshLayout.
 */
package app.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.cctool.widget.custom.CustomSwipeRefreshLayout;
import com.ralrivia.danke.R;

import java.util.ArrayList;
import java.util.List;

import app.framework.core.network.response.base.ApiResponse;
import app.framework.core.network.response.base.ApiResult;
import app.framework.core.view.base.PageView;
import app.ui.paging.PageListPresenter;
import app.widget.recycler.DividerRecyclerView;
import app.widget.recycler.ItemAdapter;

/**
 * List page base: a pull-to-refresh list that its presenter fills page by page, loading the next
 * page at the end of the list and showing the empty hint when there is nothing.
 */
public abstract class BaseRecyclerFragment<P extends PageListPresenter, T> extends BaseFragment<P> implements PageView {
    public DividerRecyclerView recyclerView;
    public CustomSwipeRefreshLayout refreshLayout;
    /**
     * Passed to the adapter by reference in setupViews, so changes made here show after a notify
     * call without a new setItems.
     */
    public ArrayList<T> items = new ArrayList<>();
    public ItemAdapter<T> adapter;
    public boolean pendingReset;
    /**
     * Starts false, so no load-more can happen before the first page result arrives.
     */
    public boolean hasMore;

    public abstract ItemAdapter<T> createAdapter();

    public RecyclerView.LayoutManager createLayoutManager() {
        int columns = getDisplayMode();
        return columns > 1 ? new GridLayoutManager(activity, columns) : new LinearLayoutManager(activity);
    }

    public boolean isLoadMoreEnabled() {
        return true;
    }

    public boolean isRefreshEnabled() {
        return presenter.getRefreshEnabled();
    }

    public void onLoadMore(int currentPage) {
        presenter.loadNextPage();
    }

    public CharSequence getEmptyHint() {
        return null;
    }

    /** Columns of the list; 0 or 1 is a plain list. */
    public int getDisplayMode() {
        return 0;
    }

    public int getFirstPosition() {
        return 0;
    }

    /**
     * Called by refresh before the load, so the request asks for the first page with no count
     * carried over.
     */
    public void resetPaging() {
        presenter.currentPage = 1;
        presenter.totalCount = 0;
    }

    public void openPicture(int position) {
    }

    @Override
    public void setupViews(LayoutInflater inflater, View container) {
        super.setupViews(inflater, container);
        refreshLayout = container.findViewById(R.id.layout_refresh);
        recyclerView = container.findViewById(R.id.layout_recyclerview);
        recyclerView.setLayoutManager(createLayoutManager());
        adapter = createAdapter();
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnabled(isRefreshEnabled());
        refreshLayout.setOnRefreshListener(this::refresh);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) being false means the bottom is reached. hasMore is
                // cleared before the request so that further scroll events during the load do not
                // ask again; onPageResult sets it anew.
                if (hasMore && isLoadMoreEnabled() && !view.canScrollVertically(1)) {
                    hasMore = false;
                    onLoadMore(presenter.getCurrentPage());
                }
            }
        });
    }

    @Override
    public void reloadData() {
        presenter.loadData();
    }

    @Override
    public void refresh() {
        // Makes the next onPageResult clear the old rows even if the presenter does not report
        // that result as a refresh.
        pendingReset = true;
        resetPaging();
        presenter.loadData();
    }

    @Override
    public void loadNextPage() {
        presenter.loadNextPage();
    }

    @Override
    public void onRequestStart() {
        // The indicator only covers an empty list, so a refresh or a next page keeps the current
        // rows visible.
        if (items.isEmpty()) {
            showLoading();
        }
    }

    @Override
    public void onRequestFinish() {
        hideLoading();
    }

    @Override
    public void onRequestError() {
        hideLoading();
    }

    @Override
    public void onFinish(ApiResponse bean) {
        hasMore = false;
    }

    @Override
    public void onItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onItemInserted(int position) {
        adapter.notifyItemInserted(position);
    }

    @Override
    public void onItemRemoved(int position) {
        adapter.notifyItemRemoved(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPageResult(ApiResponse bean, boolean refresh) {
        ApiResult<T> result = (ApiResult<T>) bean.data;
        List<T> list = result == null ? null : result.list;
        // A refresh, or a pending one from refresh(), replaces the rows instead of appending to
        // them.
        if (refresh || pendingReset) {
            items.clear();
            pendingReset = false;
        }
        if (list != null) {
            items.addAll(list);
        }
        // Example with a page size of 20: 20 rows give true; 7 rows, an empty list or a null list
        // give false and end load-more.
        hasMore = list != null && !list.isEmpty() && list.size() >= presenter.getPageSize();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataLoaded(ApiResponse bean) {
        hideLoading();
        refreshLayout.setRefreshing(false);
        // The empty hint needs both no rows and a hint from the subclass; otherwise any error or
        // state page is hidden.
        if (items.isEmpty() && getEmptyHint() != null) {
            showState(getEmptyHint());
        } else {
            hideErrorPage();
        }
    }

    @Override
    public List getBeanList() {
        return items;
    }

    @Override
    public void onItemClick(int position) {
    }
}
