/*
 * Gives each fragment a presenter chosen by its type argument and a main-thread handler.
 * initialize creates both and must run before the presenter is used, since loadData calls the
 * presenter directly.
 */
package app.ui.dialog;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.framework.core.view.base.BaseView;
import app.ui.paging.MvpBasePresenter;
import app.ui.paging.TitleLoadingPresenter;

/**
 * Fragment base: creates the presenter named by the subclass's type argument and its handler.
 */
public class MvpBaseFragment<P extends MvpBasePresenter> extends Fragment implements BaseView {
    public P presenter;
    public Handler handlerToken;

    public static void commitTransaction(FragmentTransaction transaction) {
        // Commits even after the host has saved its state; such a change can be lost if that state
        // is later restored.
        transaction.commitAllowingStateLoss();
    }

    /** Creates the presenter and the handler; the host calls it once, before adding the fragment. */
    @SuppressWarnings("unchecked")
    public void initialize() {
        if (handlerToken == null) {
            handlerToken = new Handler(Looper.getMainLooper());
        }
        if (presenter == null) {
            presenter = (P) createPresenter();
        }
    }

    /**
     * Walks up from the runtime class and takes the first type argument that is a presenter class,
     * then builds it with its no-argument constructor. Example: for a class extending
     * BaseRecyclerFragment<FooPresenter, Item>, FooPresenter is built and Item is skipped. A type
     * variable is not a Class, so the search goes on upward. A failing constructor becomes an
     * IllegalStateException, and no match at all gives a TitleLoadingPresenter.
     */
    private MvpBasePresenter<?> createPresenter() {
        for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (argument instanceof Class && MvpBasePresenter.class.isAssignableFrom((Class<?>) argument)) {
                        try {
                            return (MvpBasePresenter<?>) ((Class<?>) argument).getDeclaredConstructor().newInstance();
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
        return new TitleLoadingPresenter<>();
    }

    public boolean handleBackPressed() {
        return false;
    }

    public void handleNewIntent(Intent intent) {
    }

    public void loadData() {
        presenter.loadData();
    }

    public FragmentManager getFm() {
        return getParentFragmentManager();
    }
}
