/*
 * Lets a Sequence be used where an Iterable is needed, for example in a for-each loop, by passing
 * iterator() through to it.
 */
package app.sequence;

import java.util.Iterator;

import markers.ReadOnlyMarker;

public final class SequenceIterable implements Iterable<Object>, ReadOnlyMarker {
    public final Sequence sequence;
    @Override
    public Iterator<Object> iterator() {
        return sequence.iterator();
    }

    public SequenceIterable(Sequence sequence) {
        this.sequence = sequence;
    }
}
