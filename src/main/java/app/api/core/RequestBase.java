/*
 * Holds the fields every request shares: the stage listener, a sign string, and cancelled and
 * loading flags; subclasses supply load().
 */
package app.api.core;

/**
 * State shared by every request: its listener, its signature and whether it may still run.
 */
public abstract class RequestBase<T> {
    public boolean cancelled;
    public boolean loading;
    public String sign;
    public ResultListener<T> listener;

    public abstract void load();

    public boolean isDestroyed() {
        return false;
    }

    /**
     * Only the cancelled flag decides this; loading plays no part.
     */
    public boolean isBlocked() {
        return cancelled;
    }

    public void setCallback(ResultListener<T> listener) {
        this.listener = listener;
    }
}
