/*
 * Base presenter state: an Android Context, a view of type IModelImp, the argument Bundle and a
 * Handler, each injected through a setter before use, plus a title read from the arguments.
 * Lifecycle and result hooks have empty bodies here, so subclasses override only the ones they
 * need. Posting and clearing go through HandlerUtils with the stored handler, while string and
 * resource lookups go straight through the stored context. Static helpers test responses and lists
 * for a non-empty payload in one null-safe call.
 */
package app.ui.paging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import java.io.Serializable;
import java.util.List;

import app.build.StringDecoder;
import app.framework.core.network.response.base.ApiResponse;
import app.framework.core.network.response.base.ApiResult;
import app.util.log.HandlerUtils;
import app.framework.core.view.base.BaseView;

public class BasePresenter<IModelImp extends BaseView> {
    public Context context = null;
    public IModelImp model = null;
    public Bundle arguments = null;
    public Handler handler = null;
    /**
     * Starts as an empty string rather than null, and readArguments also falls back to an empty
     * string, so getTitle returns non-null after construction and after readArguments.
     */
    public String title = "";

    public String getTitle() {
        return title;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void postRunnable(Runnable runnable) {
        HandlerUtils.post(handler, runnable);
    }

    public void onFinish() {

    }

    /**
     * Requires setContext to have run first; with a null context this throws NullPointerException,
     * and so does getResources.
     */
    public String getString(int resId) {
        return context.getResources().getString(resId);
    }

    public void clearHandlerCallbacks() {
        HandlerUtils.clearHandler(handler);
    }

    public void onRelease() {
    }

    /**
     * Only an Activity context can be finished; any other Context makes this a no-op.
     */
    public void finishActivity() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public void setModel(IModelImp model) {
        this.model = model;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void postDelayed(Runnable runnable, long delayInMillis) {
        HandlerUtils.postDelayed(handler, runnable, delayInMillis);
    }

    public Resources getResources() {
        return context.getResources();
    }

    public void onInit() {
    }

    public void onActivityResult(final int requestCode, final int resultCode, final Intent bean) {

    }

    /**
     * args must be non-null because setClassLoader is called on it directly. Setting this class's
     * loader before any read lets the bundle unmarshal Parcelable or Serializable values whose
     * classes the app defines; subclasses read their own keys after calling this.
     */
    public void readArguments(Bundle args) {
        arguments = args;
        arguments.setClassLoader(this.getClass().getClassLoader());
        title = arguments.getString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
    }

    public void onArgumentsSet(Bundle arguments) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static boolean hasData(ApiResponse<? extends Object> response) {
        return response != null && response.data != null;
    }

    public static boolean hasSerializableData(ApiResponse<? extends Serializable> response) {
        return response != null && response.data != null;
    }

    public static <T> boolean hasItems(List<T> items) {
        return items != null && !items.isEmpty();
    }

    public static <T> boolean hasPageData(ApiResult<T> response) {
        return response != null && response.list != null && !response.list.isEmpty();
    }

    /**
     * Every level must be present and the list non-empty; a response whose data holds an empty
     * list returns false.
     */
    public static <T> boolean hasListData(ApiResponse<ApiResult<T>> response) {
        return response != null && response.data != null && response.data.list != null && !response.data.list.isEmpty();
    }

    public static <T> boolean hasListItems(ApiResponse<List<T>> response) {
        return response != null && response.data != null && !response.data.isEmpty();
    }
}
