/*
 * Drives the splash screen against the stub server: fetching and saving the config, trying config
 * URLs in turn, choosing a live host from the config's DNS entries, and showing errors for bad
 * answers. The server starts once for the class; tests that need a failed first request point
 * stub.dir at an empty directory, and the property is cleared both inside that helper and after
 * each test.
 */
package com.ralrara.player.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralrara.player.R;
import com.ralrara.player.Wait;
import com.ralrara.player.utility.ConfigPrefManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Port 1 on localhost is expected to refuse connections, so a request there fails quickly.
     */
    private static final String DEAD = "http://localhost:1";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void restoreServerData() {
        System.clearProperty("stub.dir");
    }

    private static String nextActivity(SplashActivity activity) {
        return Wait.nextStartedActivity(activity).getComponent().getClassName();
    }

    /** A splash screen whose own config request has failed: the server has no config file. */
    private static SplashActivity splashWithoutConfig() throws Exception {
        System.setProperty("stub.dir", Files.createTempDirectory("stub").toString());
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The screen's own request has failed before the error shows, and clearing the property
        // only then lets later requests in the test reach the real data.
        assertTrue(Wait.until(() -> activity.txtError.getVisibility() == View.VISIBLE));
        System.clearProperty("stub.dir");
        return activity;
    }

    @Test
    public void launcherSavesTheConfigAndOpensTheNextScreen() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no saved username the splash moves to login; the saved config values come from the
        // stub's config file.
        assertEquals(LoginUsernamePasswordActivity.class.getName(), nextActivity(activity));

        ConfigPrefManager config = ConfigPrefManager.Companion.getInstance(activity);
        assertEquals(activity.getResources().getStringArray(R.array.config_urls)[0], config.getBurl());
        assertEquals("#102A43", config.getThemeColor());
        assertEquals("1.0", config.getPrefs().getString("app_version", null));
        assertEquals("[\"adult\",\"xxx\"]", config.getPrefs().getString("words_lock", null));
        assertTrue(config.getPrefs().getBoolean("tv_each", false));

        SharedPrefManager.getLoginInstance(activity).getUserData().edit().putString("username", "demo").commit();
        // A saved username alone sends a fresh splash to the account screen.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(AccountInfoActivity.class.getName(), nextActivity(again));
    }

    @Test
    public void urlsAreTriedInTurn() throws Exception {
        SplashActivity activity = splashWithoutConfig();
        assertEquals("Unable to reach the server.", activity.txtError.getText().toString());
        // The counter ends on the second of two attempts, so both configured URLs were tried
        // before the error.
        assertEquals("Connecting to server 2 of 2", activity.txtApiNum.getText().toString());

        String live = activity.getResources().getStringArray(R.array.config_urls)[0];
        // The arguments are the path, the URLs, the index to start at and a callback for when all
        // fail; the callback throws, so the test fails if the live URL is never reached after the
        // dead one.
        activity.requestConfig("/config.php", Arrays.asList(DEAD, live), 0, () -> { throw new AssertionError("all failed"); });
        assertEquals(LoginUsernamePasswordActivity.class.getName(), nextActivity(activity));
    }

    @Test
    public void dnsProbePicksTheLiveHost() throws Exception {
        SplashActivity activity = splashWithoutConfig();
        String live = "http://localhost:" + StubServer.PORT;
        JSONObject config = new JSONObject(Files.readString(Path.of("stubs/server/config.json")));
        // Listing the dead host first checks that the probe skips it rather than taking the first
        // entry.
        config.put("dns_entries", new JSONArray().put(DEAD).put(live));

        new SplashActivity.ConfigResponseHandler(activity).onResponse(StubServer.encrypt(config.toString()));
        // Waiting for the next screen lets the probe finish before burl is read.
        nextActivity(activity);
        assertEquals(live, ConfigPrefManager.Companion.getInstance(activity).getBurl());
    }

    @Test
    public void badAnswersShowTheirMessage() throws Exception {
        SplashActivity activity = splashWithoutConfig();
        SplashActivity.ConfigResponseHandler handler = new SplashActivity.ConfigResponseHandler(activity);

        // An empty body has its own message, and an encrypted error status shows the server's
        // message as it is.
        handler.onResponse("");
        assertEquals("Api Response is Empty.", activity.txtError.getText().toString());

        handler.onResponse(StubServer.encrypt("{\"status\": \"error\", \"message\": \"Device blocked\"}"));
        assertEquals("Device blocked", activity.txtError.getText().toString());

        // A malformed body replaces the earlier message with some other text, keeps the error
        // visible and hides the progress bar.
        handler.onResponse("AAAA");
        assertNotEquals("Device blocked", activity.txtError.getText().toString());
        assertTrue(activity.txtError.getText().length() > 0);
        assertEquals(View.VISIBLE, activity.txtError.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }
}
