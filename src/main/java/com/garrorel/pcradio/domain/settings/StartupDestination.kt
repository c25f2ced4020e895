/*
 * The screen opened at launch. fromStorageKeyOrNull returns null for an unknown key, while
 * fromStorageKey falls back to HOME.
 */
package com.garrorel.pcradio.domain.settings

enum class StartupDestination(val storageKey: String) {
    HOME("home"),
    FULLSCREEN_PLAYER("fullscreen_player");

    companion object {
        val default: StartupDestination = HOME

        fun fromStorageKeyOrNull(key: String?): StartupDestination? =
            entries.firstOrNull { it.storageKey == key }

        fun fromStorageKey(key: String?): StartupDestination = fromStorageKeyOrNull(key) ?: default
    }
}
