/*
 * Enters group key, then group defaultX, on the tracker, and returns the value that lookup finds
 * for local at that point.
 */
package app.msg;

import app.state.GroupTracker;
import app.state.ScopedValueKey;

public final class RequestHelper {
    public static final Object readLocal(GroupTracker composer, int key, int defaultX, ScopedValueKey local) {
        composer.enterGroup(key);
        composer.enterGroup(defaultX);
        Object value = composer.lookup(local);
        return value;
    }
}
