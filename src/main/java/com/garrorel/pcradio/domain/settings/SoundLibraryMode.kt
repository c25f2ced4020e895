/*
 * Sound processing modes with storage keys. A null or unknown key falls back to STANDARD, so
 * fromStorageKey("x") gives STANDARD.
 */
package com.garrorel.pcradio.domain.settings

enum class SoundLibraryMode(val storageKey: String) {
    STANDARD("standard"),
    ADVANCED("advanced");

    companion object {
        val default: SoundLibraryMode = STANDARD

        fun fromStorageKey(key: String?): SoundLibraryMode =
            entries.firstOrNull { it.storageKey == key } ?: default
    }
}
