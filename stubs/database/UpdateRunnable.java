// Stand-in for the realtime database client's queued update: it applies a merged write below a
// reference and completes the update's task.
package database;

import core.MergedWrite;
import core.NodePath;

import dbutil.TaskPair;

import java.util.Map;

import nodes.DataNode;

public final class UpdateRunnable implements Runnable {
    public final Reference ref;
    public final MergedWrite write;
    public final TaskPair pair;
    public final Map updateMap;

    public UpdateRunnable(Reference ref, MergedWrite write, TaskPair pair, Map updateMap) {
        this.ref = ref;
        this.write = write;
        this.pair = pair;
        this.updateMap = updateMap;
    }

    @Override
    public void run() {
        // Entries apply one by one, so a listener may get several posts; a real merge fires once.
        for (Map.Entry<NodePath, DataNode> entry : write.writes.entrySet()) {
            ref.repo.update(ref.path.child(entry.getKey()), entry.getValue());
        }
        pair.task.complete();
    }
}
