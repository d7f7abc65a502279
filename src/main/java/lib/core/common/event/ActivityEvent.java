package lib.core.common.event;

/**
 * The event type an activity binds to while it is in front.
 */
public class ActivityEvent {
}
