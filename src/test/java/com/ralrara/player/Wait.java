package com.ralrara.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

    /** The next activity that activity starts, failing when none starts in time. */
    public static Intent nextStartedActivity(Activity activity) {
        assertTrue(until(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }
}
