/*
 * A sequence that skips the first count elements of its source. The skipping is lazy: it happens
 * on the first hasNext or next of each new iterator. drop adds to the count and builds one
 * sequence over the same source, so drop(2) on a drop-3 sequence skips 5.
 */
package app.sequence;

import java.util.Iterator;

import markers.ReadOnlyMarker;

public final class LimitedSequence<T> implements Sequence<T>, DroppableSequence<T> {
    public final Sequence<T> source;
    public final int count;



    @Override
    public Iterator<T> iterator() {
       // Skips the first count elements before yielding the rest.
       class DropIterator
                implements Iterator<T>, ReadOnlyMarker
       {
           public final Iterator<T> iterator = source.iterator();
           public int remaining;
           public final void skipRemaining() {
               // Skipping stops if the source runs out. Dropping 5 from a 3-element source gives
               // an empty iterator rather than an exception.
               while (remaining > 0 && iterator.hasNext()) {
                   iterator.next();
                   remaining--;
               }
           }
           @Override
           public boolean hasNext() {
               skipRemaining();
               return iterator.hasNext();
           }

           @Override
           public T next() {
               skipRemaining();
               return iterator.next();
           }

           @Override
           public void remove() {
               throw new UnsupportedOperationException("Operation is not supported for read-only collection");
           }

           {
               remaining = count;
           }
       }
        return new DropIterator();
    }

    public LimitedSequence(Sequence<? extends T> sequence, int dropCount) {
     db.Checks.requireNotNull(sequence, "sequence");
        source = (Sequence<T>) sequence;
        count = dropCount;
        // A count of 0 is accepted and yields the whole source.
        if (count < 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("count must be non-negative, but was ");
            stringBuilder.append(dropCount);
            stringBuilder.append('.');
            throw new IllegalArgumentException(stringBuilder.toString().toString());
        }
    }
    @Override
    public Sequence<T> drop(int dropCount) {
        // If the summed count overflows below zero, for example Integer.MAX_VALUE plus 1, the
        // counts are not merged. Instead, this sequence is wrapped in a new one that drops
        // dropCount.
        return (Sequence<T>)(count+dropCount < 0 ? new LimitedSequence<T>((Sequence<T>)this, dropCount) : new LimitedSequence<T>(source, count + dropCount));
    }
}
