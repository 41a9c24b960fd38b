package com.ralrara.player.fetch.fetch2

/**
 * The app's download manager; no screen here downloads anything yet.
 */
class Fetch private constructor(val fetchConfiguration: FetchConfiguration) {

    companion object Impl {
        fun getInstance(fetchConfiguration: FetchConfiguration): Fetch = Fetch(fetchConfiguration)
    }
}
