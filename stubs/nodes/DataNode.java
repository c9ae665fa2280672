// Stand-in for the realtime database client's immutable tree node: a leaf value, or children by name.
package nodes;

import core.NodePath;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class DataNode {
    public static final DataNode EMPTY = new DataNode(null, new TreeMap<>());
    public final Object leaf;
    /**
     * Keys sort as plain strings ('10' before '9'); the real client orders integer keys
     * numerically first.
     */
    public final TreeMap<String, DataNode> children;

    DataNode(Object leaf, TreeMap<String, DataNode> children) {
        this.leaf = leaf;
        this.children = children;
    }

    public boolean isEmpty() {
        return leaf == null && children.isEmpty();
    }

    /** The node as plain values: a map of the children in key order, the leaf value, or null. */
    public Object getValue() {
        if (children.isEmpty()) {
            return leaf;
        }
        // Always a Map; the real client may return a List for integer keys.
        Map<String, Object> value = new LinkedHashMap<>();
        for (Map.Entry<String, DataNode> child : children.entrySet()) {
            value.put(child.getKey(), child.getValue().getValue());
        }
        return value;
    }

    public DataNode get(NodePath path) {
        DataNode node = this;
        for (String segment : path.segments()) {
            node = node.children.getOrDefault(segment, EMPTY);
        }
        return node;
    }

    /** A copy of this tree with node at path; an empty node removes what stood there. */
    public DataNode set(NodePath path, DataNode node) {
        return set(path.segments(), node);
    }

    private DataNode set(List<String> segments, DataNode node) {
        if (segments.isEmpty()) {
            return node;
        }
        TreeMap<String, DataNode> copy = new TreeMap<>(children);
        DataNode child = copy.getOrDefault(segments.get(0), EMPTY).set(segments.subList(1, segments.size()), node);
        if (child.isEmpty()) {
            copy.remove(segments.get(0));
        } else {
            copy.put(segments.get(0), child);
        }
        return new DataNode(null, copy);
    }
}
