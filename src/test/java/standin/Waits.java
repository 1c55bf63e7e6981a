/*
 * Polls a condition up to 250 times, 20 ms apart (about 5 s). The main looper is drained before
 * each check, so work posted from background threads has run, and an AssertionError is thrown if
 * the condition never holds.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Background work posts to the main looper: runs it until the condition holds.
 */
public final class Waits {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private Waits() {
    }
}
