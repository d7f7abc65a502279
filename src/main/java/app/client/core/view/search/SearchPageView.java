package app.client.core.view.search;

import app.framework.core.view.base.PageView;

/**
 * The view of a searched gift list.
 */
public interface SearchPageView extends PageView {
}
