// Stand-in for the realtime database client's merged write: values for several relative paths.
package core;

import nodes.DataNode;

import java.util.Map;
import java.util.TreeMap;

public final class MergedWrite {
    public final TreeMap<NodePath, DataNode> writes;

    private MergedWrite(TreeMap<NodePath, DataNode> writes) {
        this.writes = writes;
    }

    public static MergedWrite fromPathMap(Map<NodePath, DataNode> pathMap) {
        return new MergedWrite(new TreeMap<>(pathMap));
    }
}
