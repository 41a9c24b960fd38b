package com.ralrara.player.utility

import android.content.Context
import android.content.SharedPreferences

/**
 * The config that the splash screen saves.
 */
class ConfigPrefManager private constructor(private val context: Context) {

    val prefs: SharedPreferences = context.getSharedPreferences("config_pref", Context.MODE_PRIVATE)

    val themeBackground: String get() = prefs.getString("theme_background", "")!!
    val logoUrl: String get() = prefs.getString("logo_url", "")!!
    val themeColor: String get() = prefs.getString("theme_color", "")!!

    /** The account API's base URL: the DNS host that the splash screen picked. */
    val burl: String get() = prefs.getString("burl", "")!!

    companion object {
        private var instance: ConfigPrefManager? = null

        @Synchronized
        fun getInstance(context: Context): ConfigPrefManager {
            val app = context.applicationContext
            if (instance?.context != app) instance = ConfigPrefManager(app)
            return instance!!
        }
    }
}
