/*
 * Stores the saved login in the "login_pref" preferences file through one shared instance tied to
 * the application context. saveMarchentData writes eighteen account values as strings under fixed
 * keys, and logout clears the file. getUserData exposes the file for reads, such as the username
 * check in SplashActivity that picks the login screen or the account screen.
 */
package com.ralrara.player.Activities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved login: the account data that player_api.php gave.
 */
public class SharedPrefManager {

    private static SharedPrefManager instance;
    private final Context context;

    private SharedPrefManager(Context context) {
        this.context = context;
    }

    public static synchronized SharedPrefManager getLoginInstance(Context context) {
        // A new instance is made only when none exists or the caller's application context
        // differs. The reference comparison works because the stored context is always an
        // application context.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new SharedPrefManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Each call looks the file up again by name, so every read and write reaches the same file.
     */
    public SharedPreferences getUserData() {
        return context.getSharedPreferences("login_pref", Context.MODE_PRIVATE);
    }

    public void saveMarchentData(String username, String password, String message, String auth, String status,
                                 String expDate, String isTrial, String activeCons, String createdAt, String maxConnections,
                                 String url, String port, String httpsPort, String serverProtocol, String rtmpPort,
                                 String timeZone, String timestampNow, String timeNow) {
        // apply saves in the background, but reads made right after it already return the new
        // values.
        getUserData().edit()
                .putString("username", username)
                .putString("password", password)
                .putString("message", message)
                .putString("auth", auth)
                .putString("status", status)
                .putString("exp_date", expDate)
                .putString("is_trial", isTrial)
                .putString("active_cons", activeCons)
                .putString("created_at", createdAt)
                .putString("max_connections", maxConnections)
                .putString("url", url)
                .putString("port", port)
                .putString("https_port", httpsPort)
                .putString("server_protocol", serverProtocol)
                .putString("rtmp_port", rtmpPort)
                .putString("timezone", timeZone)
                .putString("timestamp_now", timestampNow)
                .putString("time_now", timeNow)
                .apply();
    }

    public void logout() {
        // clear removes every key, so the username reads back as "" and SplashActivity then opens
        // the login screen.
        getUserData().edit().clear().apply();
    }

    /** This app logs in by username and password only. */
    public boolean isActivationCodeLogin() {
        return false;
    }
}
