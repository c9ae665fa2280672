// Stand-in for the realtime database's error of a cancelled listener.
package database;

public final class DbError {
    /**
     * Only a message here; the real error also carries a code and details.
     */
    public final String message;

    public DbError(String message) {
        this.message = message;
    }
}
