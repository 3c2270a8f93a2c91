package com.orange.lock;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper until a condition holds: answers of the stand-in servers arrive on other
 * threads and are posted to the main thread.
 */
public final class Wait {

    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As until(what, condition), the phone's clock going on by stepMs at each look (the app's delays run). */
    public static void until(String what, long stepMs, BooleanSupplier condition) {
        until(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs));
            return condition.getAsBoolean();
        });
    }
}
