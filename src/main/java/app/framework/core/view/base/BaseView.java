package app.framework.core.view.base;

/**
 * Marks the view a presenter drives.
 */
public interface BaseView {
}
