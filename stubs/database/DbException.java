// Stand-in for the realtime database's exception for an invalid path or value.
package database;

public class DbException extends RuntimeException {
    public DbException(String message) {
        super(message);
    }
}
