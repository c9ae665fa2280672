/*
 * Polls the condition up to 500 times, each time sleeping 20 ms and then running the Robolectric
 * main looper's queued tasks, so answers posted from other threads get handled; gives up after
 * about 10 seconds.
 */
package in.mimevo.twa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until an answer from another thread (the store API stand-in) has arrived. */
final class Loopers {
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition met on the very last round still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
