/*
 * Static helpers that turn an iterator into a sequence and read an iterable's size where it is
 * cheap.
 */
package app.sequence;

import collections.CollectionsHelper;

import java.util.Collection;
import java.util.Iterator;

public class SequenceFactoryKt extends CollectionsHelper {


    public static final Sequence sequenceOf(Iterator iterator) {
        db.Checks.requireNotNull(iterator, "<this>");
        Sequence sequence = new IteratorSequence(iterator);
        return sequence instanceof WrappedSequence ? sequence : (Sequence)new WrappedSequence(sequence);
    }

    public static final int sizeOrDefault(Iterable iterable, int defaultSize) {
        db.Checks.requireNotNull(iterable, "<this>");
        // Only a Collection reports its size. Any other iterable, such as a SequenceIterable, gets
        // defaultSize.
        return iterable instanceof Collection ? ((Collection)iterable).size() : defaultSize;
    }
}
