/*
 * Sizes a zero-filled buffer from the shape: {2, 3} gives b = 6, an empty shape gives 1, and any
 * zero dimension gives 0.
 */
package app.tensor;

/**
 * A tensor of floats: shape a, size b (the product of the shape) and data c in row-major order.
 */
public final class a_2 {
    public int[] a;
    public int b;
    public float[] c;

    public a_2(int[] shape) {
        a = shape;
        int size = 1;
        for (int dimension : shape) {
            size *= dimension;
        }
        b = size;
        c = new float[size];
    }
}
