/*
 * Delivers start, success and error callbacks to a ResultListener, either on the calling thread or
 * on the Android main thread. Each dispatch method runs the listener directly when no switch is
 * asked for or the caller is already on the main looper. Otherwise it posts the call through
 * App.runOnMain. Success and error both end with onFinish, but start does not. The empty instance
 * methods let a subclass override only the callbacks it needs.
 */
package app.api.core;

import android.os.Looper;

import com.ralrivia.cctool.app.App;

import app.build.StringDecoder;
import app.framework.core.network.response.base.ApiResponse;

public class CallbackAdapter<T> implements ResultListener<T> {

    public long startTime;

    @Override
    public void onStart() {
        // startTime holds the wall-clock milliseconds of the last onStart call, and nothing in
        // this class reads it.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onSuccess(ApiResponse<T> bean) {

    }

    @Override
    public void onError(ApiResponse<T> bean) {

    }

    @Override
    public void onFinish(ApiResponse<T> bean) {

    }

    public static <T> void dispatchSuccess(final ResultListener<T> listener, final ApiResponse<T> bean,
                                           boolean switchToMain) {
        // A null listener is skipped on every path, though the posted path still schedules an
        // empty task.
        if (!switchToMain) {
            if (listener != null) {
                listener.onSuccess(bean);
                listener.onFinish(bean);
            }
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (listener != null) {
                listener.onSuccess(bean);
                listener.onFinish(bean);
            }
            return;
        }
        // Only this posted path catches exceptions from the listener. It prints them and
        // redelivers the failure as an error with code -2. Because this lambda already runs on the
        // main thread, dispatchErrorOnMain calls onError and onFinish at once.
        App.getAppInstance().runOnMain(() -> {
            if (listener != null) {
                try {
                    listener.onSuccess(bean);
                    listener.onFinish(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                    ApiResponse<T> errorBean = new ApiResponse<>();
                    errorBean.code = -2;
                    errorBean.msg = StringDecoder.decode(new byte[]{}, new byte[]{});
                    CallbackAdapter.dispatchErrorOnMain(listener, errorBean);
                }
            }
        });
    }

    public static <T> void dispatchErrorOnMain(final ResultListener<T> listener, final ApiResponse<T> bean) {
        dispatchError(listener, bean, true);
    }

    public static <T> void dispatchStartOnMain(final ResultListener<T> listener) {
        dispatchStart(listener, true);
    }

    public static <T> void dispatchSuccessOnMain(final ResultListener<T> listener, final ApiResponse<T> bean) {
        dispatchSuccess(listener, bean, true);
    }

    public static <T> void dispatchError(final ResultListener<T> listener, final ApiResponse<T> bean,
                                         boolean switchToMain) {
        if (!switchToMain) {
            if (listener != null) {
                listener.onError(bean);
                listener.onFinish(bean);
            }
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (listener != null) {
                listener.onError(bean);
                listener.onFinish(bean);
            }
            return;
        }
        // Unlike in dispatchSuccess, exceptions thrown by the listener here are not caught.
        App.getAppInstance().runOnMain(() -> {
            if (listener != null) {
                listener.onError(bean);
                listener.onFinish(bean);
            }
        });
    }

    public static <T> void dispatchStart(final ResultListener<T> listener, boolean switchToMain) {
        if (!switchToMain) {
            if (listener != null) listener.onStart();
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (listener != null) listener.onStart();
            return;
        }
        App.getAppInstance().runOnMain(() -> {
            if (listener != null) listener.onStart();
        });
    }

}
