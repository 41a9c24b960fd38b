package com.ralrara.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper while the app's network and worker threads answer, until done (at most 20 s).
 */
public class Wait {

    public static boolean until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            SystemClock.sleep(20);
        }
        return false;
    }
}
