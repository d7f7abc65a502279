/*
 * Typed callback for one API request: it hears the start, then success or error, then the finish.
 */
package app.api.core;

import app.framework.core.network.response.base.ApiResponse;

/**
 * Receives the stages of one API request.
 */
public interface ResultListener<T> {
    void onStart();

    void onSuccess(ApiResponse<T> bean);

    void onError(ApiResponse<T> bean);

    void onFinish(ApiResponse<T> bean);
}
