// Stand-in for the Kotlin runtime's collection helpers (optimizeReadOnlyList).
package collections;

import java.util.Collections;
import java.util.List;

public class CollectionsHelper {
    /** An empty list and a one-element list become immutable ones; a longer list is kept. */
    public static List optimizeList(List list) {
        switch (list.size()) {
            case 0:
                return Collections.emptyList();
            case 1:
                return Collections.singletonList(list.get(0));
            default:
                return list;
        }
    }
}
