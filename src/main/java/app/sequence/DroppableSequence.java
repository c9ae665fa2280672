/*
 * drop returns a new Sequence without the first dropCount values; dropping 2 from 1..5 leaves 3,
 * 4, 5.
 */
package app.sequence;

/**
 * A sequence that can skip its first elements.
 */
public interface DroppableSequence<T> {
    Sequence<T> drop(int dropCount);
}
