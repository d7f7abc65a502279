/*
 * One page of a list with its page number, page size and total count.
 */
package app.framework.core.network.response.base;

import java.util.List;

/**
 * One page of a list answer.
 */
public class ApiResult<T> {
    public List<T> list;
    public int currentPage;
    public int pageSize;
    public int totalCount;
}
