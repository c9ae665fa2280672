// Stand-in for the realtime database's value event listener.
package database;

public interface ValueListener {
    void onDataChange(Snapshot snapshot);

    void onCancelled(DbError error);
}
