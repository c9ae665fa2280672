/*
 * Synchronized, so two concurrent first calls cannot both get an iterator. Clearing the field
 * after the first call is what makes every later call throw.
 */
package app.sequence;

import java.util.Iterator;

/**
 * Lets its sequence's iterator be taken once; a second call throws.
 */
public final class WrappedSequence<T> implements Sequence<T> {
    private Sequence<T> sequence;

    public WrappedSequence(Sequence<T> sequence) {
        this.sequence = sequence;
    }

    @Override
    public synchronized Iterator<T> iterator() {
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        Iterator<T> iterator = sequence.iterator();
        sequence = null;
        return iterator;
    }
}
