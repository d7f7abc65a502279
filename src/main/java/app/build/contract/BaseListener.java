/*
 * A page view that its presenter can also tell to hide the loading indicator.
 */
package app.build.contract;

import app.framework.core.view.base.PageView;

/**
 * A paged view that can hide its loading state.
 */
public interface BaseListener extends PageView {
    void hideLoading();
}
