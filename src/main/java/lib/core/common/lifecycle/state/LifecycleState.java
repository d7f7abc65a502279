/*
 * The three lifecycle stages an activity passes through, starting at INITIAL.
 */
package lib.core.common.lifecycle.state;

/**
 * Where an activity is in its lifecycle.
 */
public enum LifecycleState {
    INITIAL, PAUSED, RESUMED
}
