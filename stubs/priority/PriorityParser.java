// Stand-in for the realtime database client's priority parser: a priority is a number or a string.
package priority;

import core.NodePath;

import database.DbException;

import nodes.DataNode;
import nodes.NodeFactory;

public final class PriorityParser {
    public static DataNode parse(NodePath path, Object value) {
        if (value != null && !(value instanceof Number) && !(value instanceof String)) {
            throw new DbException("Invalid priority at " + path + ": " + value);
        }
        return NodeFactory.create(value);
    }
}
