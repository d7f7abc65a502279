/*
 * Single shared registry of DataListener objects; register ignores a listener that is already
 * present.
 */
package app.client.floating.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.build.contract.DataListener;

/**
 * The open gift pages that want to hear about changed packs.
 */
public class GiftDataObserver {
    private static final GiftDataObserver instance = new GiftDataObserver();
    /**
     * Copy-on-write list, so listeners can be added or removed while another thread walks it
     * without a ConcurrentModificationException.
     */
    private final List<DataListener> listeners = new CopyOnWriteArrayList<>();

    public static GiftDataObserver getInstance() {
        return instance;
    }

    public void register(DataListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(DataListener listener) {
        listeners.remove(listener);
    }
}
