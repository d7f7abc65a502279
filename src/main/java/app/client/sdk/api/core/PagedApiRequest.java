/*
 * Paged list request: page and page size are stored as strings in the request parameters, and the
 * response type is derived the same way as KeyedRequest's.
 */
package app.client.sdk.api.core;

import java.lang.reflect.Type;
import java.util.List;

import app.api.core.ApiRequest;
import app.config.HttpClient;

/**
 * A request for one page of a list.
 */
public abstract class PagedApiRequest<T> extends ApiRequest<List<T>> {

    public void setPage(int page) {
        // Stored as text, so page 1 becomes "1".
        requestParams.page = String.valueOf(page);
    }

    public void setPageSize(int pageSize) {
        requestParams.pageSize = String.valueOf(pageSize);
    }

    @Override
    public Type getBeanType() {
        return HttpClient.getInstance().responseListType(getClass().getGenericSuperclass());
    }
}
