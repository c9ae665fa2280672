/*
 * A single-method interface, so a method reference such as list::iterator can be one.
 */
package app.sequence;

import java.util.Iterator;

/**
 * A lazily evaluated series of values.
 */
public interface Sequence<T> {
    Iterator<T> iterator();
}
