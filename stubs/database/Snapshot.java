// Stand-in for the realtime database's snapshot: the node at a reference.
package database;

import nodes.IndexedData;

public final class Snapshot {
    public final Reference ref;
    public final IndexedData data;

    public Snapshot(Reference ref, IndexedData data) {
        this.ref = ref;
        this.data = data;
    }

    public String getKey() {
        return ref.path.name;
    }

    public Iterable<Snapshot> getChildren() {
        return new ChildrenIterable(this);
    }
}
