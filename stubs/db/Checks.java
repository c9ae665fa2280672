// Stand-in for the Kotlin runtime's parameter check (Intrinsics.checkNotNullParameter).
package db;

public final class Checks {
    public static void requireNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
