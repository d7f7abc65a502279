/*
 * Home screen contract: its presenter asks it to show the update dialog, open the gift page, or
 * bind data.
 */
package app.client.main.view.home;

import app.client.main.model.update.response.ResponseItem;
import app.framework.core.view.base.BaseView;

/**
 * The home screen as its presenter sees it.
 */
public interface PageView extends BaseView {
    void showUpdateDialog(ResponseItem item);

    void showGiftFragment();

    void bindData();
}
