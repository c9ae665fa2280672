// Stand-in for the realtime database client's node factory: plain values to tree nodes.
package nodes;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class NodeFactory {
    public static DataNode create(Object value) {
        TreeMap<String, DataNode> children = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(children, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                putChild(children, String.valueOf(i), list.get(i));
            }
        } else {
            // Any object becomes a leaf; the real factory rejects non-string, non-number,
            // non-boolean values.
            return new DataNode(value, children);
        }
        return new DataNode(null, children);
    }

    private static void putChild(TreeMap<String, DataNode> children, String key, Object value) {
        DataNode child = create(value);
        if (!child.isEmpty()) {
            children.put(key, child);
        }
    }
}
