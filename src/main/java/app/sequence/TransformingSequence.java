/*
 * Maps a sequence lazily: nothing is transformed until iterated. Each iterator() call creates a
 * new TransformingIterator, which asks the source for its own iterator.
 */
package app.sequence;

import functions.Transform;

import java.util.Iterator;

public final class TransformingSequence<T, R> implements Sequence<R>{
    public final Sequence<T> source;
    public final Transform<T, R> transform;

    public TransformingSequence(final Sequence<? extends T> source, final Transform<? super T, ? extends R> transform) {
    this.source = (Sequence<T>) source;
      this.transform = (Transform<T, R>) transform;
    }

    @Override
    public Iterator<R> iterator() {
        return new TransformingIterator<T,R>(this);
    }
}
