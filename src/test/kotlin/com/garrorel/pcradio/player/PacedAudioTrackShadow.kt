/*
 * Keeps a running played time. play starts a clock, pause adds the elapsed span to playedMs, and
 * flush resets the count. The head position is the smaller of the superclass's position and the
 * frames the clock allows at the track's sample rate.
 */
package com.garrorel.pcradio.player

import android.media.AudioTrack
import android.os.SystemClock
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * Robolectric's AudioTrack reports every written frame as played at once, so a live stream plays
 * as fast as it downloads and keeps rebuffering. This one plays at the (fake) clock's pace.
 */
@Implements(AudioTrack::class)
class PacedAudioTrackShadow : ShadowAudioTrack() {
    @RealObject
    private lateinit var track: AudioTrack
    private var playedMs = 0L
    /**
     * -1 means the track is not running. play leaves an existing start time alone, so a second
     * play does not restart the clock.
     */
    private var resumedAtMs = -1L

    @Implementation
    override fun play() {
        super.play()
        if (resumedAtMs < 0) resumedAtMs = SystemClock.uptimeMillis()
    }

    @Implementation
    fun pause() {
        if (resumedAtMs >= 0) playedMs += SystemClock.uptimeMillis() - resumedAtMs
        resumedAtMs = -1L
    }

    @Implementation
    override fun flush() {
        super.flush()
        playedMs = 0L
        if (resumedAtMs >= 0) resumedAtMs = SystemClock.uptimeMillis()
    }

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        val running = if (resumedAtMs >= 0) SystemClock.uptimeMillis() - resumedAtMs else 0L
        // For example, at 44100 Hz, 500 ms of played time allows 44100 × 500 / 1000 = 22050
        // frames.
        val framesByClock = (playedMs + running) * track.sampleRate / 1000
        // This never reports more than the superclass's count, so only frames that were written
        // can show as played.
        return minOf(super.getPlaybackHeadPosition().toLong(), framesByClock).toInt()
    }
}
