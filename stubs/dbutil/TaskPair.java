// Stand-in for the realtime database client's pair of an operation's task and completion.
package dbutil;

import tasks.PendingTask;

public final class TaskPair {
    public final PendingTask task;

    public TaskPair(PendingTask task) {
        this.task = task;
    }
}
