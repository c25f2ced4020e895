/*
 * Handles one BASS playback snapshot: it detects a buffering stream that has stalled and asks the
 * service to recover it. The buffering flag is a shared reference kept across calls, so a fresh
 * baseline is set only when buffering begins.
 */
package com.garrorel.pcradio.player

import android.os.SystemClock
import com.garrorel.pcradio.domain.player.PlaybackBufferingProgress
import com.garrorel.pcradio.player.bass.BassPlaybackSnapshot
import com.garrorel.pcradio.player.bass.BassPlaybackState
import kotlin.jvm.internal.Ref

internal class BassPlaybackObserverCoroutine(
    private val generation: Long,
    private val service: RadioPlayerService,
    private val snapshot: BassPlaybackSnapshot,
    private val wasBuffering: Ref.BooleanRef,
    private val progress: PlaybackBufferingProgress,
    private val bytes: Long?,
) {
    suspend fun run() {
        // Ignore snapshots from an older playback start or while auto-resume is blocked.
        if (generation != service.bassPlaybackStartGeneration || service.isPlaybackAutoResumeBlocked) {
            return
        }
        val now = SystemClock.elapsedRealtime()
        val isBuffering = snapshot.state == BassPlaybackState.BUFFERING
        // On entering buffering, progress is reset with the current time and byte count, using 0
        // when the count is unknown.
        if (isBuffering && !wasBuffering.element) {
            progress.reset(now, bytes ?: 0L, 0L)
        }
        // Stall checks need a known byte count, so a buffering snapshot with null bytes never
        // triggers recovery.
        if (isBuffering && bytes != null) {
            when (progress.isStalled(now, bytes, 0L)) {
                true -> service.recoverStalledStream("bass_no_progress")
                false -> Unit
            }
        }
        wasBuffering.element = isBuffering
    }
}
