// Stand-in for the 2D-code (Data Matrix) encoder interface; zxing's own is package-private.
package u8;

public interface c_2 {
    void e(d_2 context);
}
