// Stand-in for the realtime database's iterable of a snapshot's children, in key order.
package database;

import core.NodePath;

import java.util.Iterator;

import nodes.IndexedData;
import nodes.NamedChild;

public final class ChildrenIterable implements Iterable<Snapshot> {
    public final Snapshot snapshot;
    /**
     * Every iterator() call here shares this one cursor, so a second pass is empty, unlike the
     * real iterable's.
     */
    public final Iterator<NamedChild> childIterator;

    public ChildrenIterable(Snapshot snapshot) {
        this.snapshot = snapshot;
        this.childIterator = snapshot.data.node.children.entrySet().stream()
                .map(entry -> new NamedChild(new NodePath(entry.getKey()), entry.getValue())).iterator();
    }

    @Override
    public Iterator<Snapshot> iterator() {
        return new Iterator<Snapshot>() {
            @Override
            public boolean hasNext() {
                return childIterator.hasNext();
            }

            @Override
            public Snapshot next() {
                NamedChild child = childIterator.next();
                return new Snapshot(snapshot.ref.child(child.key.name), IndexedData.from(child.node));
            }
        };
    }
}
