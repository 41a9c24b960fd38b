package com.ralrara.player.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralrara.player.R;
import com.ralrara.player.utility.BaseActivity;
import com.ralrara.player.utility.ConfigPrefManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * Launcher screen: loads the app's config from the config server, then opens the login or account screen.
 * It holds no anonymous classes: SplashActivity$2 is the config response handler.
 */
public class SplashActivity extends BaseActivity {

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

        List<String> urls = Arrays.asList(getResources().getStringArray(R.array.config_urls));
        requestConfig(getString(R.string.config_path), urls, 0, () -> showError("Unable to reach the server."));
    }

    /**
     * Asks urls[index] + path; on error the next URL is asked, and onAllFailed runs when none is left.
     */
    void requestConfig(String path, List<String> urls, int index, Runnable onAllFailed) {
        txtApiNum.setText("Connecting to server " + (index + 1) + " of " + urls.size());
        StringRequest request = new StringRequest(Request.Method.GET, urls.get(index) + path,
                new SplashActivity$$ExternalSyntheticLambda28(this, path, urls, index, onAllFailed),
                new SplashActivity$$ExternalSyntheticLambda29(this, path, urls, index, onAllFailed));
        SingeltonVolley.getInstance(this).addToRequestQueue(request);
    }

    static void $r8$lambda$3nCAqdBj5EVlq_1_w6LURztREG0(SplashActivity splashActivity, String path, List urls, int index, Runnable onAllFailed, String response) {
        new SplashActivity$2(splashActivity).onResponse(response);
    }

    static void $r8$lambda$NsCwjXV5q76xW87hOdlAhK61e34(SplashActivity splashActivity, String path, List urls, int index, Runnable onAllFailed, VolleyError error) {
        if (index + 1 < urls.size()) {
            splashActivity.requestConfig(path, urls, index + 1, onAllFailed);
        } else {
            onAllFailed.run();
        }
    }

    static void $r8$lambda$eIkpHOwsa3FQlKvJFiM0OFb8MDY(SplashActivity splashActivity, JSONArray dnsArray, String appVersion, String appLinks, JSONArray wordsArray, JSONArray blockedPackagesArray, boolean downloadsAllowed, boolean tvEach, boolean mobEach, String themeColor, String logoUrl, String themeBackground, String introVideo, boolean adultLock, boolean hideAdult, String adultPin,
                                                      boolean showUsernamePassword, boolean showActivationCode, boolean allowMethodSwitch, String primaryMethod, int fixedCodeLength, boolean vpnEnabled, String customTitle, String customMessage, boolean matchEnabled, String matchLink, List colorList) {
        new SplashActivity$2(splashActivity).checkDnsAndContinue(dnsArray, wordsArray, blockedPackagesArray, downloadsAllowed, tvEach, mobEach, themeColor, logoUrl, themeBackground, introVideo, adultLock, hideAdult, adultPin, showUsernamePassword, showActivationCode, allowMethodSwitch, primaryMethod, fixedCodeLength, vpnEnabled, customTitle, customMessage, matchEnabled, matchLink, appVersion, appLinks, colorList);
    }

    /**
     * Reveals a string that the code keeps hidden; here the string is used as given.
     */
    static String getString(String value) {
        return value;
    }

    /**
     * The milliseconds that an HTTP request to host takes, -1 when it fails or its connect or read waits over five seconds.
     */
    long getDnsPing(String host) {
        long start = System.currentTimeMillis();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(host).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.getResponseCode();
            connection.disconnect();
            return System.currentTimeMillis() - start;
        } catch (Exception e) {
            return -1;
        }
    }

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

        boolean loggedIn = !SharedPrefManager.getLoginInstance(this).getUserData().getString("username", "").isEmpty();
        startActivity(new Intent(this, loggedIn ? AccountInfoActivity.class : LoginUsernamePasswordActivity.class));
        finish();
    }

    private void showError(String message) {
        txtError.setText(message);
        txtApiNum.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        centeredLogo.setVisibility(View.GONE);
        txtError.setVisibility(View.VISIBLE);
    }
}
