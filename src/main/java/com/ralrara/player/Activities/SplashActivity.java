/*
 * Starts the app by fetching an encrypted JSON config, trying the server URLs from a string-array
 * resource one after another until one of them answers. ConfigResponseHandler decrypts and parses
 * the answer on the main thread. It then starts a background thread for checkDnsAndContinue, which
 * probes the config's DNS hosts in parallel and keeps the first one that answers. Control returns
 * to the main thread to store every value in the config preferences, with the chosen host under
 * "burl". It then opens the account screen when a username is saved, or the login screen
 * otherwise. Empty, rejected or unparsable answers, and running out of URLs, swap the logo and
 * progress bar for an error text.
 */
package com.ralrara.player.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralrara.player.R;
import com.ralrara.player.utility.BaseActivity;
import com.ralrara.player.utility.ConfigPrefManager;
import com.ralrara.player.utility.NativeCrypto;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen: loads the app's config from the config server, then opens the login or account screen.
 * The config request's listeners and ConfigResponseHandler, which reads the answer, are nested below.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Bound in onCreate before the first request is queued; showError and ConfigResponseHandler
     * toggle these four views directly, so they must be set before any response can arrive.
     */
    ImageView centeredLogo;
    ProgressBar progressBar;
    TextView txtApiNum;
    TextView txtError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        centeredLogo = findViewById(R.id.centeredLogo);
        progressBar = findViewById(R.id.progressBar);
        txtApiNum = findViewById(R.id.txtApiNum);
        txtError = findViewById(R.id.txtError);

        // The array order is the order in which servers are tried; an empty array would make
        // urls.get(0) throw in requestConfig.
        List<String> urls = Arrays.asList(getResources().getStringArray(R.array.config_urls));
        // getString(int) here is Context's resource lookup, not the static String overload below;
        // the chain starts at index 0 and the Runnable runs only after the last URL has failed.
        requestConfig(getString(R.string.config_path), urls, 0, () -> showError("Unable to reach the server."));
    }

    /**
     * Asks urls[index] + path; on error the next URL is asked, and onAllFailed runs when none is left.
     */
    void requestConfig(String path, List<String> urls, int index, Runnable onAllFailed) {
        // Shows a 1-based position, so index 1 of three URLs reads "Connecting to server 2 of 3".
        txtApiNum.setText("Connecting to server " + (index + 1) + " of " + urls.size());
        // The base URL and the path are joined as they are, with no separator added; both
        // listeners carry the same index so the error path knows which URL to ask next.
        StringRequest request = new StringRequest(Request.Method.GET, urls.get(index) + path,
                new ConfigRequestListener(this, path, urls, index, onAllFailed),
                new ConfigRequestErrorListener(this, path, urls, index, onAllFailed));
        // Volley delivers both listeners on the main thread, which is why the response handler can
        // touch views without posting.
        SingeltonVolley.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Only the response text is used, so any answer, even an empty or rejected one, ends the
     * fallback chain; a fresh handler is built for each response.
     */
    static void onConfigResponse(SplashActivity activity, String path, List urls, int index, Runnable onAllFailed, String response) {
        new ConfigResponseHandler(activity).onResponse(response);
    }

    /**
     * The error itself is not inspected, so HTTP errors, timeouts and refused connections all move
     * on. With three URLs, an error at index 1 gives 2 < 3 and asks index 2; an error at index 2
     * gives 3 < 3, false, and runs onAllFailed.
     */
    static void onConfigError(SplashActivity activity, String path, List urls, int index, Runnable onAllFailed, VolleyError error) {
        if (index + 1 < urls.size()) {
            activity.requestConfig(path, urls, index + 1, onAllFailed);
        } else {
            onAllFailed.run();
        }
    }

    /**
     * Forwards to a new handler's checkDnsAndContinue, moving appVersion and appLinks to the end
     * of the argument list; that call blocks on network pings and a wait of up to ten seconds, so
     * it must not run on the main thread.
     */
    static void runDnsCheck(SplashActivity activity, JSONArray dnsArray, String appVersion, String appLinks, JSONArray wordsArray, JSONArray blockedPackagesArray, boolean downloadsAllowed, boolean tvEach, boolean mobEach, String themeColor, String logoUrl, String themeBackground, String introVideo, boolean adultLock, boolean hideAdult, String adultPin,
                            boolean showUsernamePassword, boolean showActivationCode, boolean allowMethodSwitch, String primaryMethod, int fixedCodeLength, boolean vpnEnabled, String customTitle, String customMessage, boolean matchEnabled, String matchLink, List colorList) {
        new ConfigResponseHandler(activity).checkDnsAndContinue(dnsArray, wordsArray, blockedPackagesArray, downloadsAllowed, tvEach, mobEach, themeColor, logoUrl, themeBackground, introVideo, adultLock, hideAdult, adultPin, showUsernamePassword, showActivationCode, allowMethodSwitch, primaryMethod, fixedCodeLength, vpnEnabled, customTitle, customMessage, matchEnabled, matchLink, appVersion, appLinks, colorList);
    }

    /**
     * Reveals a string that the code keeps hidden; here the string is used as given.
     */
    static String getString(String value) {
        // Static overload that returns its argument unchanged; it does not touch resources, unlike
        // the inherited getString(int).
        return value;
    }

    /**
     * The milliseconds that an HTTP request to host takes, -1 when it fails or its connect or read waits over five seconds.
     */
    long getDnsPing(String host) {
        // The clock starts before the connection is opened, so the result includes connecting and
        // receiving the status line.
        long start = System.currentTimeMillis();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(host).openConnection();
            // Connect and read timeouts apply separately, so one call can last about ten seconds
            // plus name resolution before it gives up.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // This call performs the request; any status, including 404 or 500, counts as
            // reachable, and only exceptions such as an unreachable host, a timeout or a host
            // string without a scheme (which new URL rejects) give -1.
            connection.getResponseCode();
            connection.disconnect();
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Writes every config value in one editor and opens the next screen. apply() updates the
     * in-memory preferences at once and writes to disk later, so the next activity already sees
     * the values through ConfigPrefManager. String arrays are stored as JSON array text, so
     * {"a","b"} becomes ["a","b"]. The dns argument is stored under "burl" and is "" when no host
     * answered the probe.
     */
    void saveConfigData(boolean downloadsAllowed, boolean tvEach, boolean mobEach, String themeColor, String logoUrl, String themeBackground, String introVideo, String dns, boolean adultLock, boolean hideAdult, String adultPin, String[] wordsLock, boolean showUsernamePassword, boolean showActivationCode, boolean allowMethodSwitch, String primaryMethod, int fixedCodeLength, boolean vpnEnabled, String customTitle, String customMessage, String[] blockedPackages, boolean matchEnabled, String matchLink, String appVersion, String appLinks, List<String[]> colorList) {
        ConfigPrefManager.Companion.getInstance(this).getPrefs().edit()
                .putBoolean("downloads_allowed", downloadsAllowed)
                .putBoolean("tv_each", tvEach)
                .putBoolean("mob_each", mobEach)
                .putString("theme_color", themeColor)
                .putString("logo_url", logoUrl)
                .putString("theme_background", themeBackground)
                .putString("intro_video", introVideo)
                .putString("burl", dns)
                .putBoolean("adult_lock", adultLock)
                .putBoolean("hide_adult", hideAdult)
                .putString("adult_pin", adultPin)
                .putString("words_lock", new JSONArray(Arrays.asList(wordsLock)).toString())
                .putBoolean("show_username_password", showUsernamePassword)
                .putBoolean("show_activation_code", showActivationCode)
                .putBoolean("allow_method_switch", allowMethodSwitch)
                .putString("primary_method", primaryMethod)
                .putInt("fixed_code_length", fixedCodeLength)
                .putBoolean("vpn_enabled", vpnEnabled)
                .putString("vpn_custom_title", customTitle)
                .putString("vpn_custom_message", customMessage)
                .putString("blocked_packages", new JSONArray(Arrays.asList(blockedPackages)).toString())
                .putBoolean("match_enabled", matchEnabled)
                .putString("match_link", matchLink)
                .putString("app_version", appVersion)
                .putString("app_links", appLinks)
                .putString("color_list", new JSONArray(colorList).toString())
                .apply();

        // A missing username key falls back to "", so a user who never logged in goes to the login
        // screen.
        boolean loggedIn = !SharedPrefManager.getLoginInstance(this).getUserData().getString("username", "").isEmpty();
        startActivity(new Intent(this, loggedIn ? AccountInfoActivity.class : LoginUsernamePasswordActivity.class));
        // Removes the splash screen from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    /**
     * Same four-view swap that ConfigResponseHandler performs inline for empty, rejected and
     * unparsable answers.
     */
    private void showError(String message) {
        txtError.setText(message);
        txtApiNum.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        centeredLogo.setVisibility(View.GONE);
        txtError.setVisibility(View.VISIBLE);
    }

    /**
     * Raw Listener, so onResponse receives Object and casts it to String, which is what
     * StringRequest delivers; the stored fields keep the fallback state that a later retry would
     * need.
     */
    public static final class ConfigRequestListener implements Response.Listener {
        public final SplashActivity activity;
        public final String path;
        public final List urls;
        public final int index;
        public final Runnable onAllFailed;

        public ConfigRequestListener(SplashActivity activity, String path, List urls, int index, Runnable onAllFailed) {
            this.activity = activity;
            this.path = path;
            this.urls = urls;
            this.index = index;
            this.onAllFailed = onAllFailed;
        }

        @Override
        public final void onResponse(Object obj) {
            SplashActivity.onConfigResponse(this.activity, this.path, this.urls, this.index, this.onAllFailed, (String) obj);
        }
    }

    /**
     * Carries the current index to onConfigError, which decides between asking the next URL and
     * giving up.
     */
    public static final class ConfigRequestErrorListener implements Response.ErrorListener {
        public final SplashActivity activity;
        public final String path;
        public final List urls;
        public final int index;
        public final Runnable onAllFailed;

        public ConfigRequestErrorListener(SplashActivity activity, String path, List urls, int index, Runnable onAllFailed) {
            this.activity = activity;
            this.path = path;
            this.urls = urls;
            this.index = index;
            this.onAllFailed = onAllFailed;
        }

        @Override
        public final void onErrorResponse(VolleyError volleyError) {
            SplashActivity.onConfigError(this.activity, this.path, this.urls, this.index, this.onAllFailed, volleyError);
        }
    }

    /**
     * Runnable that stores twenty-seven values when it is built and passes them, in field order, to
     * SplashActivity.runDnsCheck when run.
     */
    public static final class DnsCheckTask implements Runnable {
        public final SplashActivity activity;
        public final JSONArray dnsArray;
        public final String appVersion;
        public final String appLinks;
        public final JSONArray wordsArray;
        public final JSONArray blockedPackagesArray;
        public final boolean downloadsAllowed;
        public final boolean tvEach;
        public final boolean mobEach;
        public final String themeColor;
        public final String logoUrl;
        public final String themeBackground;
        public final String introVideo;
        public final boolean adultLock;
        public final boolean hideAdult;
        public final String adultPin;
        public final boolean showUsernamePassword;
        public final boolean showActivationCode;
        public final boolean allowMethodSwitch;
        public final String primaryMethod;
        public final int fixedCodeLength;
        public final boolean vpnEnabled;
        public final String customTitle;
        public final String customMessage;
        public final boolean matchEnabled;
        public final String matchLink;
        public final List colorList;

        public DnsCheckTask(SplashActivity activity, JSONArray dnsArray, String appVersion, String appLinks, JSONArray wordsArray, JSONArray blockedPackagesArray, boolean downloadsAllowed, boolean tvEach, boolean mobEach, String themeColor, String logoUrl, String themeBackground, String introVideo, boolean adultLock, boolean hideAdult, String adultPin, boolean showUsernamePassword, boolean showActivationCode, boolean allowMethodSwitch, String primaryMethod, int fixedCodeLength, boolean vpnEnabled, String customTitle, String customMessage, boolean matchEnabled, String matchLink, List colorList) {
            this.activity = activity;
            this.dnsArray = dnsArray;
            this.appVersion = appVersion;
            this.appLinks = appLinks;
            this.wordsArray = wordsArray;
            this.blockedPackagesArray = blockedPackagesArray;
            this.downloadsAllowed = downloadsAllowed;
            this.tvEach = tvEach;
            this.mobEach = mobEach;
            this.themeColor = themeColor;
            this.logoUrl = logoUrl;
            this.themeBackground = themeBackground;
            this.introVideo = introVideo;
            this.adultLock = adultLock;
            this.hideAdult = hideAdult;
            this.adultPin = adultPin;
            this.showUsernamePassword = showUsernamePassword;
            this.showActivationCode = showActivationCode;
            this.allowMethodSwitch = allowMethodSwitch;
            this.primaryMethod = primaryMethod;
            this.fixedCodeLength = fixedCodeLength;
            this.vpnEnabled = vpnEnabled;
            this.customTitle = customTitle;
            this.customMessage = customMessage;
            this.matchEnabled = matchEnabled;
            this.matchLink = matchLink;
            this.colorList = colorList;
        }

        /**
         * Field order follows the constructor, not checkDnsAndContinue; runDnsCheck does the
         * reordering, and the calling thread blocks until the probe ends.
         */
        @Override
        public final void run() {
            SplashActivity.runDnsCheck(this.activity, this.dnsArray, this.appVersion, this.appLinks, this.wordsArray, this.blockedPackagesArray, this.downloadsAllowed, this.tvEach, this.mobEach, this.themeColor, this.logoUrl, this.themeBackground, this.introVideo, this.adultLock, this.hideAdult, this.adultPin, this.showUsernamePassword, this.showActivationCode, this.allowMethodSwitch, this.primaryMethod, this.fixedCodeLength, this.vpnEnabled, this.customTitle, this.customMessage, this.matchEnabled, this.matchLink, this.colorList);
        }
    }

    /**
     * Holds nothing but the activity; a new handler is built for each response and each DNS run,
     * so no state survives between calls.
     */
    static class ConfigResponseHandler implements Response.Listener<String> {
        final SplashActivity activity;

        ConfigResponseHandler(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(String apiResp) {
            // A null or empty body shows a fixed message and stops; no other URL is tried, because
            // the request to this URL counted as a success.
            if (apiResp == null || apiResp.isEmpty()) {
                this.activity.txtError.setText("Api Response is Empty.");
                this.activity.txtApiNum.setVisibility(View.GONE);
                this.activity.progressBar.setVisibility(View.GONE);
                this.activity.centeredLogo.setVisibility(View.GONE);
                this.activity.txtError.setVisibility(View.VISIBLE);
                return;
            }
            try {

                // The key string passes through the static getString unchanged; a body that is not
                // Base64, is shorter than its 16-byte IV, or does not match the key throws and
                // lands in the catch below, which shows the exception's message.
                String decrypted = NativeCrypto.decryptNative(apiResp, SplashActivity.getString("dVBKOWttSGxKUUNFdnRobQ=="));

                JSONObject jsonResponse = new JSONObject(decrypted);

                // A missing "status" key throws JSONException into the catch; only the exact value
                // "success" continues.
                if (jsonResponse.getString("status").equals("success")) {
                    JSONObject configuration = jsonResponse.getJSONObject("configuration");

                    // Fields read with getString, getJSONObject or getJSONArray are required, and
                    // a missing one aborts the whole config with an error; opt* fields fall back
                    // to defaults. Note that dns_entries and the settings objects sit at the top
                    // level, not inside "configuration".
                    String logoUrl = configuration.getString("logo_url");
                    String tvLoadMethod = configuration.optString("tv_content_load_method", "");
                    String mobLoadMethod = configuration.optString("mob_content_load_method", "");
                    // Only the exact value "each" gives true; a missing key yields "" and
                    // therefore false.
                    boolean tvEach = tvLoadMethod.equals("each");
                    boolean mobEach = mobLoadMethod.equals("each");
                    String themeBackground = configuration.getString("theme_background");
                    String introVideo = configuration.getString("intro_video");
                    JSONArray dnsArray = jsonResponse.getJSONArray("dns_entries");
                    JSONObject adultSettings = jsonResponse.getJSONObject("adult_settings");
                    String appVersion = configuration.optString("app_version", "");
                    String appLinks = configuration.optString("app_links", "");
                    boolean adultLock = adultSettings.optBoolean("adult_lock", false);
                    boolean hideAdult = adultSettings.optBoolean("hide_adult", false);
                    String adultPin = adultSettings.optString("adult_pin", "");
                    // optJSONArray gives null when the key is absent or not an array;
                    // checkDnsAndContinue turns null into an empty array.
                    JSONArray wordsArray = adultSettings.optJSONArray("words_lock");


                    // ── authentication ──────────────────────────────────────────────
                    JSONObject authentication = jsonResponse.getJSONObject("authentication");
                    // Missing authentication flags default to true and a missing fixed_code_length
                    // to 0, so both sign-in methods stay enabled unless the server turns them off.
                    boolean showUsernamePassword = authentication.optBoolean("show_username_password", true);
                    boolean showActivationCode    = authentication.optBoolean("show_activation_code",    true);
                    boolean allowMethodSwitch     = authentication.optBoolean("allow_method_switch",     true);
                    String  primaryMethod         = authentication.optString("primary_method", "");
                    int fixedCodeLength = authentication.optInt("fixed_code_length", 0);

                    // vpn details
                    JSONObject securitySettings = jsonResponse.getJSONObject("security_settings");
                    JSONObject vpnDetection = securitySettings.getJSONObject("vpn_detection");
                    // VPN detection stays on unless the server sends enabled = false;
                    // blocked_packages is read with getJSONArray, so from this path it is never
                    // null, unlike words_lock.
                    boolean vpnEnabled = vpnDetection.optBoolean("enabled", true);
                    String customTitle = vpnDetection.optString("custom_title", "");
                    String customMessage = vpnDetection.optString("custom_message", "");
                    JSONArray blockedPackagesArray = vpnDetection.getJSONArray("blocked_packages");


                    // The key must match the server JSON exactly, spelling included; matching is
                    // off when "enable" is missing.
                    JSONObject match_shadules = jsonResponse.getJSONObject("match_shadules");
                    boolean matchEnabled = match_shadules.optBoolean("enable", false);
                    String matchLink = match_shadules.optString("link", "");

                    // has() guards both reads, so a missing theme_color gives "" and a missing
                    // downloads_allowed gives false; a downloads_allowed value that is neither a
                    // boolean nor a "true"/"false" string makes getBoolean throw and aborts the
                    // config.
                    String themeColor = configuration.has("theme_color") ? configuration.getString("theme_color") : "";
                    boolean downloadsAllowed = configuration.has("downloads_allowed") ? configuration.getBoolean("downloads_allowed") : false;

                    // Ensure non-null strings
                    logoUrl = logoUrl != null ? logoUrl : "";
                    themeColor = themeColor != null ? themeColor : "";
                    themeBackground = themeBackground != null ? themeBackground : "";
                    introVideo = introVideo != null ? introVideo : "";

                    // The lambda below may capture only effectively final locals, and logoUrl,
                    // themeColor, themeBackground and introVideo are reassigned above, so these
                    // copies are needed.
                    String finalLogoUrl = logoUrl;
                    String finalIntroVideo = introVideo;
                    String finalThemeColor = themeColor;
                    String finalThemeBackground = themeBackground;
                    // Nothing adds to this list, so color_list is saved as "[]". Probing blocks,
                    // so the thread started below runs checkDnsAndContinue, and onResponse returns
                    // at once with the progress views still shown.
                    List<String[]> finalColorList = new ArrayList<>();

                    // Start background work in a separate thread
                    new Thread(() ->
                            checkDnsAndContinue(dnsArray, wordsArray, blockedPackagesArray, downloadsAllowed, tvEach, mobEach, finalThemeColor, finalLogoUrl, finalThemeBackground, finalIntroVideo, adultLock, hideAdult, adultPin, showUsernamePassword, showActivationCode, allowMethodSwitch, primaryMethod, fixedCodeLength, vpnEnabled, customTitle, customMessage, matchEnabled, matchLink, appVersion, appLinks, finalColorList)
                    ).start();

                } else {
                    // API status is not success
                    String errorMessage = jsonResponse.has("message") ? jsonResponse.getString("message") : "Unable to fetch data.";
                    // The server's message is shown when present; as with an empty body, no
                    // further URL is tried.
                    this.activity.txtError.setText(errorMessage);
                    this.activity.txtApiNum.setVisibility(View.GONE);
                    this.activity.progressBar.setVisibility(View.GONE);
                    this.activity.centeredLogo.setVisibility(View.GONE);
                    this.activity.txtError.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                // getLocalizedMessage can be null, and setText(null) then leaves the error view
                // blank.
                String message = e.getLocalizedMessage();

                this.activity.txtError.setText(message);

                // api error
                this.activity.txtApiNum.setVisibility(View.GONE);
                this.activity.progressBar.setVisibility(View.GONE);
                this.activity.centeredLogo.setVisibility(View.GONE);
                this.activity.txtError.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Runs on a background thread, blocks for up to about ten seconds while hosts are probed,
         * and posts every view change and the final save to the main thread.
         */
        void checkDnsAndContinue(JSONArray dnsArray, JSONArray wordsArray, JSONArray blockedPackagesArray, boolean downloadsAllowed, boolean tvEach, boolean mobEach, String themeColor, String logoUrl, String themeBackground, String introVideo, boolean adultLock, boolean hideAdult, String adultPin,
                                           boolean showUsernamePassword, boolean showActivationCode, boolean allowMethodSwitch, String primaryMethod, int fixedCodeLength, boolean vpnEnabled, String customTitle, String customMessage, boolean matchEnabled, String matchLink, String appVersion, String appLinks, List<String[]> colorList) {
            // Convert JSON array to a normal List<String>
            List<String> dnsList = new ArrayList<>();
            // dnsArray must not be null, since length() is called on it; entries that getString
            // rejects are skipped after a stack trace, so the list can be shorter than the array.
            for (int i = 0; i < dnsArray.length(); i++) {
                try {
                    dnsList.add(dnsArray.getString(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Shuffle the list to randomize order
            Collections.shuffle(dnsList);

            // Views may be changed only on the main thread, so the status text is posted rather
            // than set from this worker.
            activity.runOnUiThread(() -> {
                activity.txtApiNum.setText("Checking DNS...");
            });

            // "" means no winner yet; compareAndSet from "" lets exactly one host be stored even
            // when several answer at the same moment.
            AtomicReference<String> winnerDnsHost = new AtomicReference<>("");
            // A count of one, released only by the winning task; a failing ping never counts down,
            // so failures alone cannot end the wait early.
            CountDownLatch latch = new CountDownLatch(1);

            // At least one thread, so an empty DNS list does not fail the pool creation
            int nThreads = Math.max(1, Math.min(dnsList.size(), 4));
            // With six hosts, four threads start and two hosts wait in the queue; two hosts get
            // two threads; no hosts gets one idle thread, nothing is submitted and the latch is
            // never released.
            ExecutorService executor = Executors.newFixedThreadPool(nThreads);

            for (String host : dnsList) {
                executor.submit(() -> {
                    try {
                        long ping = activity.getDnsPing(host);
                        // The winner is the first host whose request completes, not the one with
                        // the smallest measured time, since a host still in the queue starts late.
                        if (ping >= 0) {
                            // Use compareAndSet to ensure only the first winner writes the DNS
                            if (winnerDnsHost.compareAndSet("", host)) {
                                latch.countDown(); // release latch for first winner
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            // The result of await is ignored: after a win, a timeout or an interrupt the code
            // carries on with whatever the winner holds. If every host fails quickly, this still
            // waits the full ten seconds and then continues with "".
            try {
                // Wait until at least one DNS responds or timeout ~10s
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {}

            // Interrupts running pings and drops queued ones; a task that finishes later can still
            // set the winner, but it has no effect because selectedDns is read once right below.
            executor.shutdownNow(); // stop all threads

            // The first DNS that responded
            String selectedDns = winnerDnsHost.get();

            // Convert words_lock JSONArray to String[]
            String[] wordsLockArray;
            // A missing words_lock gives an empty array; an entry that getString rejects leaves a
            // null slot, so the length always matches the JSON array.
            if (wordsArray != null) {
                wordsLockArray = new String[wordsArray.length()];
                for (int i = 0; i < wordsArray.length(); i++) {
                    try {
                        wordsLockArray[i] = wordsArray.getString(i);
                    } catch (JSONException ignored) {}
                }
            } else {
                wordsLockArray = new String[0];
            }
            String[] blockedPackagesList;
            // Same conversion as words_lock, with a null input giving an empty array.
            if (blockedPackagesArray != null) {
                blockedPackagesList = new String[blockedPackagesArray.length()];
                for (int i = 0; i < blockedPackagesArray.length(); i++) {
                    try {
                        blockedPackagesList[i] = blockedPackagesArray.getString(i);
                    } catch (JSONException ignored) {}
                }
            } else {
                blockedPackagesList = new String[0];
            }

            // Saving starts an activity and calls finish, so it is posted to the main thread.
            activity.runOnUiThread(() -> {
                saveConfigIfActive(downloadsAllowed, tvEach, mobEach, themeColor, logoUrl, themeBackground, introVideo, selectedDns, adultLock, hideAdult, adultPin, wordsLockArray, showUsernamePassword, showActivationCode, allowMethodSwitch, primaryMethod, fixedCodeLength, vpnEnabled, customTitle, customMessage, blockedPackagesList, matchEnabled, matchLink, appVersion, appLinks, colorList);
            });
        }

        private void saveConfigIfActive(boolean downloadsAllowed, boolean tvEach, boolean mobEach, String themeColor, String logoUrl, String themeBackground, String introVideo, String dns, boolean adultLock, boolean hideAdult, String adultPin, String[] wordsLock, boolean showUsernamePassword, boolean showActivationCode, boolean allowMethodSwitch, String primaryMethod, int fixedCodeLength, boolean vpnEnabled, String customTitle, String customMessage, String[] blockedPackagesArray, boolean matchEnabled, String matchLink, String appVersion, String appLinks, List<String[]> colorList) {
            // The user may leave during the probe of up to ten seconds; a finishing or destroyed
            // activity saves nothing and opens no screen.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.saveConfigData(downloadsAllowed, tvEach, mobEach, themeColor, logoUrl, themeBackground, introVideo, dns, adultLock, hideAdult, adultPin, wordsLock, showUsernamePassword, showActivationCode, allowMethodSwitch, primaryMethod, fixedCodeLength, vpnEnabled, customTitle, customMessage, blockedPackagesArray, matchEnabled, matchLink, appVersion, appLinks, colorList);
            }
        }
    }

    public static final class ExternalSyntheticBackportWithForwarding1 {
    }
}
