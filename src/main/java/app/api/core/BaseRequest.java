/*
 * Runs an API call on a worker thread, picks this request's JSON object out of the response,
 * parses it into an ApiResponse, and reports the outcome on the main thread. load() hands
 * startLoad to ThreadPool, which calls the subclass's doLoad. handleResponse extracts the object
 * under getActionName(), parseResponse builds the bean, and handleResult chooses success or error.
 * The listener, cancelled and isDestroyed() come from RequestBase and are shared with these steps.
 */
package app.api.core;

import com.ralrivia.cctool.app.App;

import java.lang.reflect.Type;

import app.build.StringDecoder;
import app.framework.core.network.response.base.ApiResponse;
import app.util.Analytics;
import app.util.JsonUtil;
import app.client.sdk.util.ThreadPool;

import org.json.JSONObject;

public abstract class BaseRequest<T> extends RequestBase<T> {
    /**
     * Holds the bean most recently given to handleResult, whether it succeeded or failed; it is
     * written on the calling thread, not the main thread.
     */
    public ApiResponse<T> lastBean = null;

    /**
     * Set true by onSuccess and cleared by clearInProgress, which the error paths schedule on the
     * main thread.
     */
    public boolean inProgress = false;
    /** Key of this request's object within the top-level response JSON. */
    public String actionName;

    public abstract void doLoad();

    /**
     * Must describe the whole ApiResponse type, because parseResponse casts JsonUtil's result to
     * ApiResponse<T>.
     */
    public abstract Type getBeanType();

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    /**
     * Success schedules onSuccessBean and the listener's success. Code 1010 also runs onAppHidden
     * and logs an analytics event. Every failure schedules resetLater and the listener's error.
     * Returns whether it succeeded.
     */
    public boolean handleResult(final String result, final ApiResponse<T> bean) {
        lastBean = bean;
        if (isSuccess(bean)) {

            App.getAppInstance().runOnMain(() -> onSuccessBean(bean));
            CallbackAdapter.dispatchSuccessOnMain(listener, bean);
            return true;
        }
        if (bean.code == ApiConstants.ResultCodes.loginRequired) {
            App.getAppInstance().runOnMain(() -> {
                App.getAppInstance().onAppHidden();
                Analytics.getInstance().trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}));
            });
        }
        App.getAppInstance().runOnMain(() -> {
            resetLater(bean);
        });

        CallbackAdapter.dispatchErrorOnMain(listener, bean);
        return false;
    }

    /**
     * Never returns null: a parse exception or a null result becomes a bean with code -2 and a
     * decoded message.
     */
    public ApiResponse<T> parseResponse(String jsonString) {
        ApiResponse<T> bean = null;
        try {
            bean = (ApiResponse<T>) JsonUtil.getInstance().fromJson(jsonString, getBeanType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bean == null) {
            bean = new ApiResponse<T>();
            bean.code = ApiConstants.ResultCodes.parseError;
            bean.msg = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return bean;
    }

    @Override
    public void load() {

        // Returns at once; doLoad runs later on a pool thread.
        ThreadPool.getInstance().execute(this::startLoad);
    }

    private void startLoad() {
        doLoad();
    }

    public String getActionName() {
        return actionName;
    }

    public boolean isSuccess(ApiResponse<T> bean) {
        // For example, codes 0 and 999 count as success, while 1010, -1 and -2 do not.
        return bean.code == ApiConstants.ResultCodes.ok || ApiConstants.ResultCodes.successAlt == bean.code;
    }

    public void onSuccess(T bean) {
        inProgress = true;
    }

    private void onSuccessBean(ApiResponse<T> bean) {
        onSuccess(bean.data);
    }

    /**
     * Does nothing for a destroyed or cancelled request; otherwise it wraps the code and message
     * in a bean.
     */
    public void onError(int code, String message) {
        if (isDestroyed()) {
            return;
        }
        if (cancelled) {
            return;
        }
        ApiResponse<T> bean = new ApiResponse<>();
        bean.code = code;
        bean.msg = message;
        App.getAppInstance().runOnMain(() -> resetOnMain(bean));
        CallbackAdapter.dispatchErrorOnMain(listener, bean);
    }

    private void resetOnMain(ApiResponse<T> apiResponse) {
        clearInProgress(apiResponse);
    }


    private void resetLater(ApiResponse<T> apiResponse) {
        clearInProgress(apiResponse);
    }

    public void clearInProgress(ApiResponse<T> apiResponse) {
        inProgress = false;
    }

    /**
     * Returns true when destroyed or cancelled, so nothing is dispatched. Invalid JSON, a missing
     * action key, or any exception thrown from handleResult ends in onError with code -2.
     */
    public boolean handleResponse(String response) {
        if (isDestroyed()) {
            return true;
        }
        if (cancelled) {
            return true;
        }

        ApiResponse<T> bean = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String actionData = jsonObject.getString(this.getActionName());

            bean = this.parseResponse(actionData);
            return this.handleResult(response, bean);
        } catch (Exception e) {
            e.printStackTrace();
            onError(ApiConstants.ResultCodes.parseError, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return false;
    }


}
