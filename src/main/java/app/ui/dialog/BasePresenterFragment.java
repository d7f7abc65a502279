/*
 * Base fragment that forwards title and loading flags to its presenter and schedules work through
 * HandlerUtils, keyed by the inherited handlerToken, with fixed 250 ms and 500 ms delay shortcuts.
 */
package app.ui.dialog;

import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import app.ui.paging.TitleLoadingPresenter;
import app.util.log.HandlerUtils;

public abstract class BasePresenterFragment<Presenter extends TitleLoadingPresenter> extends MvpBaseFragment<Presenter> {

    public void runOnMain(Runnable action) {
        // Runs synchronously only when already on the main looper; calls from other threads hand
        // the action to HandlerUtils.post instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            HandlerUtils.post(handlerToken, action);
        }
    }

    public void setHasTitle(boolean hasTitle) { presenter.setHasTitle(hasTitle); }

    public void postDelayedShort(Runnable action) {
        HandlerUtils.postDelayed(handlerToken, action, 250L);
    }

    /**
     * Returns the child manager rather than the parent's.
     */
    @Override public FragmentManager getFm() { return getChildFragmentManager(); }

    public void postDelayed(Runnable action, long delayMillis) {
        HandlerUtils.postDelayed(handlerToken, action, delayMillis);
    }

    public void postDelayedMedium(Runnable action) {
        HandlerUtils.postDelayed(handlerToken, action, 500L);
    }

    public void setLoading(boolean loading) { presenter.setHasLoading(loading); }
}
