// Stand-in for the Data Matrix look-ahead test; it hands on to zxing's own, which is package-private.
package t3;

import com.google.zxing.datamatrix.encoder.HighLevelEncoder;

import java.lang.reflect.Method;

public final class a_2 {
    private static Method lookAheadTest;

    /** The encodation mode that suits the message from position pos on, given the current mode. */
    public static synchronized int s(CharSequence message, int pos, int currentMode) {
        try {
            if (lookAheadTest == null) {
                lookAheadTest = HighLevelEncoder.class.getDeclaredMethod("lookAheadTest", CharSequence.class, int.class, int.class);
                lookAheadTest.setAccessible(true);
            }
            return (Integer) lookAheadTest.invoke(null, message, pos, currentMode);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
