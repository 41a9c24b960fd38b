package com.ralrara.player.utility

import android.app.Activity
import android.graphics.Color

object ThemeUtil {

    /** Colours the activity's status bar with the theme colour that the config saved, when there is one. */
    fun setTheme(activity: Activity) {
        val themeColor = ConfigPrefManager.getInstance(activity).themeColor
        if (themeColor.isNotEmpty()) {
            activity.window.statusBarColor = Color.parseColor(themeColor)
        }
    }
}
