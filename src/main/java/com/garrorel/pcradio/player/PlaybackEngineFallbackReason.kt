/*
 * Names the three reasons that can be given for a playback engine fallback.
 */
package com.garrorel.pcradio.player

enum class PlaybackEngineFallbackReason { PREMIUM_REQUIRED, BASS_NATIVE_UNAVAILABLE, BASS_PLAYBACK_ENGINE_NOT_CONNECTED }
