// Stand-in for the realtime database client's child entry: its key and node.
package nodes;

import core.NodePath;

public final class NamedChild {
    public final NodePath key;
    public final DataNode node;

    public NamedChild(NodePath key, DataNode node) {
        this.key = key;
        this.node = node;
    }
}
