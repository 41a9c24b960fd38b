/*
 * Checks that the application's start writes a timestamp under last_cache_clear in
 * image_cache_prefs, and rewrites it only when the stored time is old enough.
 */
package com.ralrara.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    private final Application application = (Application) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = application.getSharedPreferences("image_cache_prefs", Context.MODE_PRIVATE);

    @Test
    public void startWithoutRecentClearRecordsTheTime() {
        // The host's start found no record.
        assertTrue(System.currentTimeMillis() - prefs.getLong("last_cache_clear", 0) < 60_000);

        // Four hours back is past the window, so calling onCreate again stamps the current time;
        // one minute of slack covers the test's own run time.
        long fourHoursAgo = System.currentTimeMillis() - 4 * 3600_000L;
        prefs.edit().putLong("last_cache_clear", fourHoursAgo).commit();
        application.onCreate();
        assertTrue(System.currentTimeMillis() - prefs.getLong("last_cache_clear", 0) < 60_000);
    }

    @Test
    public void startWithinThreeHoursLeavesTheRecord() {
        // Two hours back is inside the window, so the stored time must stay exactly as written.
        long twoHoursAgo = System.currentTimeMillis() - 2 * 3600_000L;
        prefs.edit().putLong("last_cache_clear", twoHoursAgo).commit();
        application.onCreate();
        assertEquals(twoHoursAgo, prefs.getLong("last_cache_clear", 0));
    }
}
