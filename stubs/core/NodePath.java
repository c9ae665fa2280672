// Stand-in for the realtime database client's path type (the server and client are not served):
// a path of child names, name being its last one.
package core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NodePath implements Comparable<NodePath> {
    private final List<String> segments;
    public final String name;

    public NodePath(String path) {
        this(splitPath(path));
    }

    private NodePath(List<String> segments) {
        this.segments = segments;
        this.name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
    }

    private static List<String> splitPath(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    public List<String> segments() {
        return segments;
    }

    public NodePath child(NodePath child) {
        List<String> joined = new ArrayList<>(segments);
        joined.addAll(child.segments);
        return new NodePath(joined);
    }

    public boolean isEmpty() {
        return segments.isEmpty();
    }

    public NodePath getLast() {
        return new NodePath(isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(name)));
    }

    /** Whether other is this path or lies below it. */
    public boolean isAncestorOf(NodePath other) {
        return other.segments.size() >= segments.size() && other.segments.subList(0, segments.size()).equals(segments);
    }

    @Override
    public int compareTo(NodePath other) {
        for (int i = 0; i < segments.size() && i < other.segments.size(); i++) {
            // Segments are compared as plain strings here; the realtime database client's own key
            // order sorts integer-like child names numerically and before other names.
            int order = segments.get(i).compareTo(other.segments.get(i));
            if (order != 0) {
                return order;
            }
        }
        return Integer.compare(segments.size(), other.segments.size());
    }

    @Override
    public String toString() {
        return "/" + String.join("/", segments);
    }
}
