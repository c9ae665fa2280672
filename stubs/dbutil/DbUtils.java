// Stand-in for the realtime database client's utilities: assertions and completion pairs.
package dbutil;

import tasks.PendingTask;

public final class DbUtils {
    public static void check(boolean condition, String message) {
        if (!condition) {
            throw new AssertionError("hardAssert failed: " + message);
        }
    }

    /** A task and its completion for an operation; listener is not used here. */
    public static TaskPair completionPair(Object listener) {
        return new TaskPair(new PendingTask());
    }
}
