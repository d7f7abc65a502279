/*
 * Base page: onCreate wires the presenter, giving it the activity, this fragment as model, the
 * handler and the arguments before its own onCreate. onCreateView stacks the content, an optional
 * loading layout and a full-size state text in a frame, with a title bar above when asked. The
 * first onResume loads data once through the presenter; later loads come from retry or refresh,
 * and the loading and error helpers toggle the layers.
 */
package app.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralrivia.danke.R;

import app.ui.paging.TitleLoadingPresenter;

/**
 * Page base: inflates the page under an optional title bar, joins the presenter to the page, loads
 * the data once the page is first visible, and shows the loading and error states.
 */
public abstract class BaseFragment<P extends TitleLoadingPresenter> extends BasePresenterFragment<P> {
    public Activity activity;
    public LayoutInflater layoutInflater;
    private View contentView;
    private View loadingView;
    private TextView stateView;
    /**
     * Set on the first load so later resumes do not reload.
     */
    private boolean loaded;

    public abstract int getLayoutId();

    /**
     * 0 means no loading layer; showLoading and hideLoading then do nothing.
     */
    public int getLoadingLayoutId() {
        return 0;
    }

    public int getEmptyLayoutId() {
        return 0;
    }

    public String getPageKey() {
        return getClass().getSimpleName();
    }

    public CharSequence getTitle() {
        return presenter.getTitle();
    }

    public boolean hasTitleBar() {
        return false;
    }

    public int getTitleLayoutId() {
        return presenter.getTitleLayoutId();
    }

    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean handleBackPressed() {
        return onBackPressed();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        presenter.setContext(getActivity());
        presenter.setModel(this);
        presenter.setHandler(handlerToken);
        // The same bundle goes to readArguments and restoreState, so presenters such as
        // GiftDetailPresenter get their query here, before initData runs.
        Bundle args = getArguments();
        if (args != null) {
            presenter.readArguments(args);
            presenter.restoreState(args);
        }
        presenter.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        layoutInflater = inflater;
        FrameLayout frame = new FrameLayout(activity);
        // Inflated with the frame as parent for layout params but added by hand, so it is the
        // first child and lies under the loading and state layers.
        contentView = inflater.inflate(getLayoutId(), frame, false);
        frame.addView(contentView);
        if (getLoadingLayoutId() != 0) {
            loadingView = inflater.inflate(getLoadingLayoutId(), frame, false);
            loadingView.setVisibility(View.GONE);
            frame.addView(loadingView);
        }
        stateView = new TextView(activity);
        stateView.setGravity(Gravity.CENTER);
        // The state text starts hidden and covers the whole frame; tapping it retries.
        stateView.setVisibility(View.GONE);
        stateView.setOnClickListener(v -> onRetry());
        frame.addView(stateView, new FrameLayout.LayoutParams(-1, -1));
        View root = frame;
        // A title bar is used only when the page asks for one and a title layout exists; the frame
        // then takes the remaining height through height 0 and weight 1.
        if (hasTitleBar() && getTitleLayoutId() != 0) {
            LinearLayout column = new LinearLayout(activity);
            column.setOrientation(LinearLayout.VERTICAL);
            View title = inflater.inflate(getTitleLayoutId(), column, false);
            // Only a TextView root gets the title text; any other layout is added as is.
            if (title instanceof TextView) {
                ((TextView) title).setText(getTitle());
            }
            column.addView(title);
            column.addView(frame, new LinearLayout.LayoutParams(-1, 0, 1));
            root = column;
        }
        // onViewCreated runs before readArguments, so views exist when the page applies its
        // arguments.
        onViewCreated(inflater, contentView);
        readArguments();
        return root;
    }

    /** Finds the page's views; the same hook as {@link #setupViews}. */
    public void onViewCreated(LayoutInflater inflater, View rootView) {
        setupViews(inflater, rootView);
    }

    public void setupViews(LayoutInflater inflater, View container) {
    }

    /** Reads the page's own arguments once its views exist. */
    public void readArguments() {
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisible();
    }

    public void onVisible() {
        loadOnVisible();
    }

    public void loadOnVisible() {
        if (!loaded) {
            // Set before reloadData so a repeated call during the load cannot start a second one.
            loaded = true;
            reloadData();
        }
    }

    public void reloadData() {
        presenter.initData();
    }

    public void onRefresh() {
        presenter.onRefresh();
    }

    public void onRetry() {
        // The error page is hidden first so the content is back while the data reloads.
        hideErrorPage();
        reloadData();
    }

    public void onTap() {
        activity.finish();
    }

    public void addFragment(int containerId, Fragment fragment) {
        commitTransaction(getFm().beginTransaction().add(containerId, fragment));
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /** Shows a text over the page: the empty hint or the error page. */
    public void showState(CharSequence text) {
        // One TextView serves both the empty hint and the error text; this alone leaves the
        // content visible beneath.
        stateView.setText(text);
        stateView.setVisibility(View.VISIBLE);
    }

    public void showErrorPage() {
        hideLoading();
        showState(getString(R.string.text_load_failed));
        // INVISIBLE rather than GONE, so the content keeps its space and returns without a
        // relayout.
        contentView.setVisibility(View.INVISIBLE);
    }

    public void hideErrorPage() {
        stateView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    public void runOnUiThread(Runnable action) {
        runOnMain(action);
    }
}
