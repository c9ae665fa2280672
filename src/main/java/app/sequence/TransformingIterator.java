/*
 * Applies the sequence's transform to each source element only when next pulls it. The source
 * iterator is taken once, at construction, so each instance runs its own pass.
 */
package app.sequence;

import java.util.Iterator;

import markers.ReadOnlyMarker;

public final class TransformingIterator<T, R> implements Iterator<R>, ReadOnlyMarker {

    public final TransformingSequence sequence;

    public final Iterator<T> iterator;

    @Override
    public R next() {
        return (R)sequence.transform.apply(iterator.next());
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    public TransformingIterator(final TransformingSequence sequence) {
        this.sequence = sequence;
        this.iterator = sequence.source.iterator();
    }

    @Override
   public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
