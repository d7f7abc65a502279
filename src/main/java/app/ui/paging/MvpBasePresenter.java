/*
 * Holds a presenter's view and extras, plus a loading flag that allows one load-more at a time.
 * triggerLoadMore sets the flag and runs onLoadMore; finishLoading must clear it, or canLoadMore
 * stays false.
 */
package app.ui.paging;

import android.os.Bundle;

import app.api.core.BaseRequest;
import app.api.core.ResultListener;
import app.framework.core.view.base.BaseView;
import app.framework.core.view.base.PageView;

/**
 * Presenter base: the view it drives, its extras, and the first load, refresh and load-more steps.
 */
public class MvpBasePresenter<V extends BaseView> extends BasePresenter<V> {
    public V view;
    public Bundle extras;
    public boolean refresh;
    public boolean loading;

    @Override
    public void setModel(V model) {
        super.setModel(model);
        view = model;
    }

    public void onCreate(Bundle savedInstanceState) {
        // extras is never null after this, so reads from it need no check.
        extras = arguments != null ? arguments : new Bundle();
    }

    public void restoreState(Bundle bundle) {
    }

    /** The first load once the view is ready. */
    public void initData() {
        // Here this only sets the refresh flag.
        onRefresh();
    }

    public void onRefresh() {
        refresh = true;
    }

    public void onLoadMore() {
    }

    /** Loads again from the start; a paged presenter starts again from page one. */
    public void loadData() {
        refresh = true;
        // A presenter that is itself a PageView restarts through its own refresh.
        if (this instanceof PageView) {
            ((PageView<?>) this).refresh();
        }
    }

    public void finishLoading() {
        loading = false;
    }

    public boolean canLoadMore() {
        return !loading;
    }

    public void triggerLoadMore() {
        loading = true;
        onLoadMore();
    }

    public <T> void postRequest(BaseRequest<T> request, ResultListener<T> listener) {
        // The listener is attached before load so the results reach it.
        request.setCallback(listener);
        request.load();
    }
}
