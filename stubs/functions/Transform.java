// Stand-in for the Kotlin runtime's one-argument function type.
package functions;

public interface Transform<T, R> {
    R apply(T value);
}
