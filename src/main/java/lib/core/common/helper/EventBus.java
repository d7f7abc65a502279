/*
 * A process-wide registry that maps each event type to one subscriber. It is held in a concurrent
 * map, so binds and unbinds may come from any thread.
 */
package lib.core.common.helper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps, for each event type, the subscriber last bound to it, until that subscriber unbinds.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();
    private final Map<Class<?>, Object> subscribers = new ConcurrentHashMap<>();

    public static EventBus getInstance() {
        return instance;
    }

    public void bind(Object subscriber, Class<?> eventType) {
        subscribers.put(eventType, subscriber);
    }

    public void unbind(Object subscriber, Class<?> eventType) {
        // Removes the entry only if the type still maps to this subscriber, so a late unbind
        // cannot drop a newer binding for the same type.
        subscribers.remove(eventType, subscriber);
    }
}
