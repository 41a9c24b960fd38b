/*
 * Immutable download settings made only through Builder, which starts with logging off and a
 * concurrency limit of one, and keeps the application context rather than the one passed in.
 */
package com.ralrara.player.fetch.fetch2

import android.content.Context

class FetchConfiguration private constructor(
    val context: Context,
    val loggingEnabled: Boolean,
    val concurrentLimit: Int
) {

    class Builder(context: Context) {
        private val context = context.applicationContext
        private var loggingEnabled = false
        private var concurrentLimit = 1

        fun enableLogging(enabled: Boolean) = apply { loggingEnabled = enabled }

        fun setDownloadConcurrentLimit(limit: Int) = apply { concurrentLimit = limit }

        fun build() = FetchConfiguration(context, loggingEnabled, concurrentLimit)
    }
}
