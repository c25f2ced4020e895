/*
 * Names the two playback engines a station can play through, MEDIA3 and BASS.
 */
package com.garrorel.pcradio.player

enum class PlaybackEngineType { MEDIA3, BASS }
