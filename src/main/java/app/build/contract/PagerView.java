package app.build.contract;

import app.framework.core.view.base.FragmentPagerView;

/**
 * The gift tabs' view.
 */
public interface PagerView extends FragmentPagerView {
}
