/*
 * Response envelope: result code, message, data and paging numbers. Its Builder wraps a plain list
 * into an ApiResult so a list answer reaches list views in the same shape as a paged one.
 */
package app.framework.core.network.response.base;

import java.util.List;

/**
 * The response envelope every API request parses into: result code, message text and data.
 */
public class ApiResponse<T> {
    public int code;
    public String msg;
    public T data;
    public int currentPage;
    public int pageSize;

    /** Wraps a plain list into a one-page paged response. */
    public static class Builder<T> {
        /**
         * One result per builder; calling build() twice gives two responses sharing the same
         * result.
         */
        private final ApiResult<T> result = new ApiResult<>();

        public Builder<T> setData(List<T> list) {
            result.list = list;
            return this;
        }

        public Builder<T> setCurrentPage(int currentPage) {
            result.currentPage = currentPage;
            return this;
        }

        public Builder<T> setPageSize(int pageSize) {
            result.pageSize = pageSize;
            return this;
        }

        public Builder<T> setCount(int count) {
            result.totalCount = count;
            return this;
        }

        /**
         * Only data and currentPage are set on the envelope; code stays 0, msg null and its
         * pageSize 0, while page size and count live in the ApiResult.
         */
        public ApiResponse<ApiResult<T>> build() {
            ApiResponse<ApiResult<T>> response = new ApiResponse<>();
            response.data = result;
            response.currentPage = result.currentPage;
            return response;
        }
    }
}
