// Stand-in for the crash shield around library code: a class that threw once is marked and skipped.
package g2;

import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class a_2 {
    private static final Set<Object> crashing = Collections.synchronizedSet(new HashSet<>());

    /** Whether o is marked as crashing. */
    public static boolean b(Object o) {
        return crashing.contains(o);
    }

    /** Marks o as crashing and logs t. */
    public static void a(Throwable t, Object o) {
        crashing.add(o);
        Log.e("CrashShield", "Disabled " + o + " after a crash", t);
    }
}
