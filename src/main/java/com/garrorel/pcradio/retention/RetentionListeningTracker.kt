/*
 * Turns a flow of playback snapshots into listening state. The init block maps each snapshot to a
 * playing flag and stores the time through recordListeningTime on each real change. The two
 * volatile fields are written by that collector and read by the getters from any thread.
 */
package com.garrorel.pcradio.retention

import com.garrorel.pcradio.RetentionListeningTimeFunction
import com.garrorel.pcradio.domain.player.PlayerPlaybackSnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Follows the player's playback snapshot for the retention rules: the user is listening while it
 * plays, and each start or stop of playback is the last listening time, kept here and stored
 * through [recordListeningTime].
 */
class RetentionListeningTracker(
    scope: CoroutineScope,
    snapshots: Flow<PlayerPlaybackSnapshot?>,
    private val recordListeningTime: RetentionListeningTimeFunction
) {
    /**
     * Mirrors the latest playing flag; a null snapshot counts as not playing.
     */
    @Volatile
    private var listening = false

    @Volatile
    private var lastListeningAtMs = 0L

    init {
        scope.launch {
            // distinctUntilChanged drops repeats, so a run of playing snapshots records only once,
            // at its start.
            snapshots.map { it?.isPlaying == true }.distinctUntilChanged().collect { playing ->
                val nowMs = System.currentTimeMillis()
                // The first value after start is only a paused state, not listening.
                if (playing || listening) {
                    // Reached on a start (now playing) or a stop (was listening); the sequence
                    // false, true, false records twice, at the true and at the last false.
                    lastListeningAtMs = nowMs
                    recordListeningTime(nowMs)
                }
                // Updated after the check, so the condition above still sees the previous state.
                listening = playing
            }
        }
    }

    fun isListening(): Boolean = listening

    /** While playing, listening is still going on, so the current time is returned. */
    fun getLastListeningAtMs(): Long = if (listening) System.currentTimeMillis() else lastListeningAtMs
}
