// Stand-in for the realtime database client's node with its ordering (children in key order).
package nodes;

public final class IndexedData {
    public final DataNode node;

    private IndexedData(DataNode node) {
        this.node = node;
    }

    public static IndexedData from(DataNode node) {
        return new IndexedData(node);
    }
}
