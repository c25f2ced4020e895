/*
 * Three reasons the native BASS engine can be unavailable: version unreadable, version mismatched,
 * or load failed.
 */
package com.garrorel.pcradio.player.bass

enum class BassNativeUnavailableReason {
    VERSION_UNAVAILABLE,
    VERSION_MISMATCH,
    LOAD_FAILED
}
