// Stand-in for the realtime database (its client and server are not served): one in-memory tree in
// this process. As the real client does, it never runs a listener inside addListener: the first
// snapshot and each later change of a listener's node are posted to the main looper.
package database;

import android.os.Handler;
import android.os.Looper;

import core.NodePath;

import java.util.ArrayList;
import java.util.List;

import nodes.DataNode;
import nodes.IndexedData;

public final class Database {
    private static Database instance;
    /** The repository that holds the tree; set by init(). */
    public Database repo;
    private DataNode root = DataNode.EMPTY;
    private final List<Reference> listenerRefs = new ArrayList<>();
    private final List<ValueListener> listeners = new ArrayList<>();
    private long lastPushTime;
    private int pushCount;

    public static synchronized Database getInstance() {
        if (instance == null) {
            instance = new Database();
        }
        return instance;
    }

    public void init() {
        if (repo == null) {
            repo = this;
        }
    }

    /** Runs the task on the main looper. */
    public void schedule(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Writes node at path and tells each listener whose node changed. */
    synchronized void update(NodePath path, DataNode node) {
        DataNode before = root;
        root = root.set(path, node);
        for (int i = 0; i < listeners.size(); i++) {
            NodePath listened = listenerRefs.get(i).path;
            if ((listened.isAncestorOf(path) || path.isAncestorOf(listened))
                    && !java.util.Objects.equals(before.get(listened).getValue(), root.get(listened).getValue())) {
                post(listenerRefs.get(i), listeners.get(i));
            }
        }
    }

    synchronized void addListener(Reference ref, ValueListener listener) {
        listenerRefs.add(ref);
        listeners.add(listener);
        post(ref, listener);
    }

    synchronized void removeListener(ValueListener listener) {
        int index = listeners.indexOf(listener);
        if (index >= 0) {
            listeners.remove(index);
            listenerRefs.remove(index);
        }
    }

    /** Posts the whole node of ref to listener, unless it is removed before it runs. */
    private void post(Reference ref, ValueListener listener) {
        schedule(() -> {
            Snapshot snapshot;
            synchronized (this) {
                if (!listeners.contains(listener)) {
                    return;
                }
                snapshot = new Snapshot(ref, IndexedData.from(root.get(ref.path)));
            }
            listener.onDataChange(snapshot);
        });
    }

    /** A child key that sorts after every key pushed before it. */
    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        pushCount = now == lastPushTime ? pushCount + 1 : 0;
        lastPushTime = now;
        // Keys here are '-', 13 time digits and a 5-digit counter, so the third push within
        // millisecond 1234 gives '-000000000123400002'; real push keys are 20 characters with a
        // random tail.
        return String.format("-%013d%05d", now, pushCount);
    }
}
