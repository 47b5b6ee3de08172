/*
 * Builds, once at class load, a table that turns a Lifecycle.State ordinal into a small case
 * number for switching on states; states without an entry read as 0.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;

public abstract class LifecycleStateSwitchMap {

    // Maps each Lifecycle.State ordinal to its switch case index (0 when not handled)
    public static final int[] CASE_BY_STATE_ORDINAL;

    static {
        int[] map = new int[Lifecycle.State.values().length];
        // Each entry is guarded alone, so a state constant missing at runtime leaves only its slot
        // at 0 instead of failing class initialization.
        try {
            map[Lifecycle.State.CREATED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[Lifecycle.State.RESUMED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[Lifecycle.State.DESTROYED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[Lifecycle.State.STARTED.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {}
        CASE_BY_STATE_ORDINAL = map;
    }
}
