package com.ralrara.player.Activities;

import android.content.SharedPreferences;

import com.bumptech.glide.Glide;

/**
 * Custom Application class to handle app-wide initialization
 * Clears image cache periodically on app startup
 */
public class Application extends android.app.Application {

    private static final long CACHE_MAX_AGE_MS = 3 * 60 * 60 * 1000; // 3 hours

    @Override
    public void onCreate() {
        super.onCreate();
        clearImageCacheIfExpired();
    }

    /**
     * Clears Glide image cache if it hasn't been cleared for CACHE_MAX_AGE_MS
     */
    private void clearImageCacheIfExpired() {
        SharedPreferences prefs = getSharedPreferences("image_cache_prefs", MODE_PRIVATE);
        long lastClearTime = prefs.getLong("last_cache_clear", 0);
        long currentTime = System.currentTimeMillis();

        if (currentTime - lastClearTime > CACHE_MAX_AGE_MS) {
            // Clear cache on background thread to avoid blocking app start
            new Thread(() -> {
                try {
                    // Glide disk cache clearing must be run on a background thread
                    Glide.get(getApplicationContext()).clearDiskCache();
                } catch (Exception e) {

                }
            }).start();

            // Also clear memory cache
            try {
                Glide.get(getApplicationContext()).clearMemory();
            } catch (Exception e) {

            }

            // Update last clear time
            prefs.edit().putLong("last_cache_clear", currentTime).apply();
        }
    }
}
