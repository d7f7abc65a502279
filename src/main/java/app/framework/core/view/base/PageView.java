/*
 * Contract of a list page loaded in pages: the presenter drives refresh and next-page loads,
 * reports request start, finish and errors, delivers pages as an ApiResult wrapped in a response,
 * and sends item changes by position.
 */
package app.framework.core.view.base;

import java.util.List;

import app.framework.core.network.response.base.ApiResponse;
import app.framework.core.network.response.base.ApiResult;

/**
 * A view showing a list that loads page by page.
 */
public interface PageView<T> extends BaseView {
    void refresh();

    void loadNextPage();

    void onRequestStart();

    void onRequestFinish();

    void onRequestError();

    void onFinish(ApiResponse<ApiResult<T>> bean);

    void onItemChanged(int position);

    void onItemInserted(int position);

    void onItemRemoved(int position);

    void onPageResult(ApiResponse<ApiResult<T>> bean, boolean refresh);

    void onDataLoaded(ApiResponse<ApiResult<T>> bean);

    List<T> getBeanList();

    void onItemClick(int position);
}
