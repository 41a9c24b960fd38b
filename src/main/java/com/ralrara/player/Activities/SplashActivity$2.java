package com.ralrara.player.Activities;

import android.view.View;

import com.android.volley.Response;
import com.ralrara.player.utility.NativeCrypto;

import java.util.ArrayList;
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
 * Handles the config response: decrypts and parses it on the calling thread, then hands DNS
 * probing to a background thread.
 */
class SplashActivity$2 implements Response.Listener<String> {
    final SplashActivity this$0;

    SplashActivity$2(SplashActivity SplashActivity) {
        this.this$0 = SplashActivity;
    }

    @Override
    public void onResponse(String apiResp) {
        SplashActivity splashActivity;
        // A null or empty body stops here and shows the same error layout as the other failure
        // paths.
        if (apiResp == null || apiResp.isEmpty()) {
            this.this$0.txtError.setText("Api Response is Empty.");
            this.this$0.txtApiNum.setVisibility(View.GONE);
            this.this$0.progressBar.setVisibility(View.GONE);
            this.this$0.centeredLogo.setVisibility(View.GONE);
            this.this$0.txtError.setVisibility(View.VISIBLE);
            return;
        }
        try {

            // If decryption or parsing fails, control goes to the catch below and the exception
            // message is shown.
            String decrypted = NativeCrypto.decryptNative(apiResp, SplashActivity.getString("dVBKOWttSGxKUUNFdnRobQ=="));

            JSONObject jsonResponse = new JSONObject(decrypted);

            // getString throws when "status" is missing, which also lands in the catch.
            if (jsonResponse.getString("status").equals("success")) {
                JSONObject configuration = jsonResponse.getJSONObject("configuration");

                String logoUrl = configuration.getString("logo_url");
                // Optional keys use opt* with defaults. Required keys use get*, and one missing
                // required key aborts the whole config through the catch.
                String tvLoadMethod = configuration.optString("tv_content_load_method", "");
                String mobLoadMethod = configuration.optString("mob_content_load_method", "");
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
                JSONArray wordsArray = adultSettings.optJSONArray("words_lock");


                // ── authentication ──────────────────────────────────────────────
                JSONObject authentication = jsonResponse.getJSONObject("authentication");
                // All three auth flags default to true when absent; fixed_code_length defaults to
                // 0.
                boolean showUsernamePassword = authentication.optBoolean("show_username_password", true);
                boolean showActivationCode    = authentication.optBoolean("show_activation_code",    true);
                boolean allowMethodSwitch     = authentication.optBoolean("allow_method_switch",     true);
                String  primaryMethod         = authentication.optString("primary_method", "");
                int fixedCodeLength = authentication.optInt("fixed_code_length", 0);

                // vpn details
                JSONObject securitySettings = jsonResponse.getJSONObject("security_settings");
                JSONObject vpnDetection = securitySettings.getJSONObject("vpn_detection");
                // VPN detection defaults to enabled, but blocked_packages is required and throws
                // if missing.
                boolean vpnEnabled = vpnDetection.optBoolean("enabled", true);
                String customTitle = vpnDetection.optString("custom_title", "");
                String customMessage = vpnDetection.optString("custom_message", "");
                JSONArray blockedPackagesArray = vpnDetection.getJSONArray("blocked_packages");


                JSONObject match_shadules = jsonResponse.getJSONObject("match_shadules");
                boolean matchEnabled = match_shadules.optBoolean("enable", false);
                String matchLink = match_shadules.optString("link", "");

                // Both keys are optional: a missing theme_color gives "", and a missing
                // downloads_allowed gives false.
                String themeColor = configuration.has("theme_color") ? configuration.getString("theme_color") : "";
                boolean downloadsAllowed = configuration.has("downloads_allowed") ? configuration.getBoolean("downloads_allowed") : false;

                // Ensure non-null strings
                logoUrl = logoUrl != null ? logoUrl : "";
                themeColor = themeColor != null ? themeColor : "";
                themeBackground = themeBackground != null ? themeBackground : "";
                introVideo = introVideo != null ? introVideo : "";

                // The lambda below can only capture effectively final variables, and these four
                // are reassigned above, so they are copied first.
                String finalLogoUrl = logoUrl;
                String finalIntroVideo = introVideo;
                String finalThemeColor = themeColor;
                String finalThemeBackground = themeBackground;
                boolean finalTvEach = tvEach;
                boolean finalMobEach = mobEach;
                boolean finalDownloadsAllowed = downloadsAllowed;
                // This list starts empty and nothing in this class adds to it.
                List<String[]> finalColorList = new ArrayList<>();

                // Start background work in a separate thread
                new Thread(() ->
                        checkDnsAndContinue(dnsArray, wordsArray, blockedPackagesArray, finalDownloadsAllowed, finalTvEach, finalMobEach, finalThemeColor, finalLogoUrl, finalThemeBackground, finalIntroVideo, adultLock, hideAdult, adultPin, showUsernamePassword, showActivationCode, allowMethodSwitch, primaryMethod, fixedCodeLength, vpnEnabled, customTitle, customMessage, matchEnabled, matchLink, appVersion, appLinks, finalColorList)
                ).start();

            } else {
                // API status is not success
                String errorMessage = jsonResponse.has("message") ? jsonResponse.getString("message") : "Unable to fetch data.";
                splashActivity = this.this$0;
                splashActivity.txtError.setText(errorMessage);
                this.this$0.txtApiNum.setVisibility(View.GONE);
                this.this$0.progressBar.setVisibility(View.GONE);
                this.this$0.centeredLogo.setVisibility(View.GONE);
                this.this$0.txtError.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            String message = e.getLocalizedMessage();

            splashActivity = this.this$0;
            splashActivity.txtError.setText(message);

            // api error
            this.this$0.txtApiNum.setVisibility(View.GONE);
            this.this$0.progressBar.setVisibility(View.GONE);
            this.this$0.centeredLogo.setVisibility(View.GONE);
            this.this$0.txtError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on a worker thread. Every view or activity call goes through runOnUiThread.
     */
    void checkDnsAndContinue(JSONArray dnsArray, JSONArray wordsArray, JSONArray blockedPackagesArray, boolean downloadsAllowed, boolean finalTvEach, boolean finalMobEach, String themeColor, String logoUrl, String themeBackground, String introVideo, boolean adultLock, boolean hideAdult, String adultPin,
                                       boolean showUsernamePassword, boolean showActivationCode, boolean allowMethodSwitch, String primaryMethod, int fixedCodeLength, boolean vpnEnabled, String customTitle, String customMessage, boolean matchEnabled, String matchLink, String appVersion, String appLinks, List<String[]> colorList) {
        // Convert JSON array to a normal List<String>
        List<String> dnsList = new ArrayList<>();
        for (int i = 0; i < dnsArray.length(); i++) {
            try {
                // Entries that getString rejects are skipped, so dnsList can be shorter than the
                // array.
                dnsList.add(dnsArray.getString(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Shuffle the list to randomize order
        Collections.shuffle(dnsList);

        this$0.runOnUiThread(() -> {
            this$0.txtApiNum.setText("Checking DNS...");
        });

        AtomicReference<String> winnerDnsHost = new AtomicReference<>("");
        CountDownLatch latch = new CountDownLatch(1);

        // At least one thread, so an empty DNS list does not fail the pool creation
        int nThreads = Math.max(1, Math.min(dnsList.size(), 4));
        // Example: 10 hosts give 4 threads and 2 hosts give 2. An empty list gives 1 thread and no
        // tasks, so the wait below runs the full timeout.
        ExecutorService executor = Executors.newFixedThreadPool(nThreads);

        for (String host : dnsList) {
            executor.submit(() -> {
                try {
                    long ping = this$0.getDnsPing(host);
                    // A negative ping counts as failure and never releases the latch.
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

        // If no host answers within 10 seconds, the winner stays "" and that empty string is saved
        // as the DNS. An interrupt ends the wait early with whatever winner exists so far.
        try {
            // Wait until at least one DNS responds or timeout ~10s
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {}

        // selectedDns is read once after this, so a probe that succeeds later does not change the
        // saved value.
        executor.shutdownNow(); // stop all threads

        // The first DNS that responded
        String selectedDns = winnerDnsHost.get();

        // Convert words_lock JSONArray to String[]
        String[] wordsLockArray;
        // A missing words_lock gives an empty array. An element that getString rejects leaves a
        // null slot.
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
        // Same conversion as above: rejected elements leave null slots.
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

        // saveConfigData is an activity method, so it is called on the UI thread.
        this$0.runOnUiThread(() -> {
            saveConfigIfActive(downloadsAllowed, finalTvEach, finalMobEach, themeColor, logoUrl, themeBackground, introVideo, selectedDns, adultLock, hideAdult, adultPin, wordsLockArray, showUsernamePassword, showActivationCode, allowMethodSwitch, primaryMethod, fixedCodeLength, vpnEnabled, customTitle, customMessage, blockedPackagesList, matchEnabled, matchLink, appVersion, appLinks, colorList);
        });
    }

    private void saveConfigIfActive(boolean downloadsAllowed, boolean finalTvEach, boolean finalMobEach, String themeColor, String logoUrl, String themeBackground, String introVideo, String dns, boolean adultLock, boolean hideAdult, String adultPin, String[] wordsLock, boolean showUsernamePassword, boolean showActivationCode, boolean allowMethodSwitch, String primaryMethod, int fixedCodeLength, boolean vpnEnabled, String customTitle, String customMessage, String[] blockedPackagesArray, boolean matchEnabled, String matchLink, String appVersion, String appLinks, List<String[]> colorList) {
        // The DNS wait can outlast the screen, so nothing is saved once the activity is finishing
        // or destroyed.
        if (!this$0.isFinishing() && !this$0.isDestroyed()) {
            this$0.saveConfigData(downloadsAllowed, finalTvEach, finalMobEach, themeColor, logoUrl, themeBackground, introVideo, dns, adultLock, hideAdult, adultPin, wordsLock, showUsernamePassword, showActivationCode, allowMethodSwitch, primaryMethod, fixedCodeLength, vpnEnabled, customTitle, customMessage, blockedPackagesArray, matchEnabled, matchLink, appVersion, appLinks, colorList);
        }
    }
}
