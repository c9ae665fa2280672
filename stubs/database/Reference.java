// Stand-in for the realtime database's reference to one path of the tree.
package database;

import core.NodePath;

import mapping.ClassMapper;

import nodes.NodeFactory;

public final class Reference {
    public final Database repo;
    public final NodePath path;

    public Reference(Database repo, NodePath path) {
        this.repo = repo;
        this.path = path;
    }

    public Reference child(String name) {
        return new Reference(repo, path.child(new NodePath(name)));
    }

    /** A new child whose key sorts after the children pushed before it. */
    public Reference push() {
        return child(repo.nextPushKey());
    }

    /** Replaces the value at this path; null removes it. */
    public void setValue(Object value) {
        // Applies the write at once and returns no task, unlike the real setValue, which returns a
        // Task.
        repo.update(path, NodeFactory.create(ClassMapper.serialize(value)));
    }

    public void addListener(ValueListener listener) {
        repo.addListener(this, listener);
    }

    public void removeListener(ValueListener listener) {
        repo.removeListener(listener);
    }
}
