/*
 * until checks the condition, then advances the main looper's clock 10 ms and sleeps 5 ms of real
 * time, so both posted work and work on other threads can progress. It throws AssertionError after
 * 30 s of wall-clock time or on interrupt.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper, and the clock that players and timers read, until a condition holds.
 */
public final class Wait {

    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        // The deadline is measured in real time, not looper time, so the limit holds however far
        // the looper clock has moved.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
