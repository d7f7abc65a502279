package app.framework.core.view.base;

/**
 * A view that pages between fragments.
 */
public interface FragmentPagerView extends BaseView {
}
