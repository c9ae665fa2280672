/*
 * Adapts one iterator to Sequence. iterator() returns that same instance every time, so the
 * sequence can be walked only once.
 */
package app.sequence;

import java.util.Iterator;

public final class IteratorSequence implements Sequence<Object> {
   public final Iterator iterator;
   public Iterator iterator() {
       return iterator;
   }


    public IteratorSequence(final Iterator iterator) {
        this.iterator = iterator;
    }
}
