// Stand-in for the tasks library's task of a pending database operation.
package tasks;

public final class PendingTask {
    /**
     * No getter or listeners: unlike a real Task, completion cannot be observed.
     */
    private boolean complete;

    public synchronized void complete() {
        complete = true;
    }
}
