/*
 * Checks the sequence helpers on the list 1..5. A sequence made from one iterator can be consumed
 * only once. LimitedSequence's drops add up and a negative count is refused. TransformingSequence
 * maps only on demand and starts again for each loop. sizeOrDefault falls back when no size is
 * known.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.sequence.LimitedSequence;
import app.sequence.Sequence;
import app.sequence.SequenceFactoryKt;
import app.sequence.SequenceIterable;
import app.sequence.SequenceToListKt;
import app.sequence.TransformingSequence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** Lazy sequences. */
public class SequenceTest {
    private static final List<Integer> NUMBERS = Arrays.asList(1, 2, 3, 4, 5);
    /**
     * A method reference on the list, so each iterator() call starts again at 1.
     */
    private static final Sequence<Integer> SOURCE = NUMBERS::iterator;

    @Test
    public void iteratorSequenceIsIterableOnce() {
        // The first toList drains the single iterator, so asking for a second one throws.
        Sequence once = SequenceFactoryKt.sequenceOf(NUMBERS.iterator());
        assertEquals(NUMBERS, SequenceToListKt.toList(once));
        assertThrows(IllegalStateException.class, once::iterator);
    }

    @Test
    public void dropsAddUpAndANegativeCountIsRefused() {
        // Counts of 1 and then 2 add up to 3, and dropping 3 values from 1..5 leaves 4 and 5.
        Sequence<Integer> dropped = new LimitedSequence<>(SOURCE, 1).drop(2);
        assertTrue(dropped instanceof LimitedSequence);
        assertEquals(3, ((LimitedSequence<Integer>) dropped).count);
        assertEquals(Arrays.asList(4, 5), SequenceToListKt.toList(dropped));
        // A count of 9, past the end, gives an empty list rather than an error.
        assertEquals(Collections.emptyList(), SequenceToListKt.toList(new LimitedSequence<>(SOURCE, 9)));
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> new LimitedSequence<>(SOURCE, -1));
        assertEquals("count must be non-negative, but was -1.", refused.getMessage());
    }

    @Test
    public void transformRunsLazilyAndEachLoopStartsAgain() {
        List<Integer> seen = new ArrayList<>();
        Sequence<Integer> tens = new TransformingSequence<Integer, Integer>(SOURCE, x -> {
            seen.add(x);
            return x * 10;
        });
        Iterator<Integer> iterator = tens.iterator();
        // hasNext alone maps nothing, so seen stays empty until next() maps 1 to 10.
        assertTrue(iterator.hasNext());
        assertEquals(Collections.emptyList(), seen);
        assertEquals(Integer.valueOf(10), iterator.next());

        List<Object> twice = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            // Dropping four mapped values leaves only 50. Each for-loop asks for a new iterator,
            // and SOURCE restarts, so both passes yield 50.
            for (Object value : new SequenceIterable(new LimitedSequence<>(tens, 4))) {
                twice.add(value);
            }
        }
        assertEquals(Arrays.asList(50, 50), twice);
        assertEquals(Collections.singletonList(50), SequenceToListKt.toList(new LimitedSequence<>(tens, 4)));
        // toList's result is read-only, so add throws.
        assertThrows(UnsupportedOperationException.class, () -> SequenceToListKt.toList(new LimitedSequence<>(tens, 4)).add(1));
        assertEquals(5, SequenceFactoryKt.sizeOrDefault(NUMBERS, 7));
        // A SequenceIterable has no known size, so the default 7 comes back, while the list gives
        // its own size, 5.
        assertEquals(7, SequenceFactoryKt.sizeOrDefault(new SequenceIterable(SOURCE), 7));
    }
}
