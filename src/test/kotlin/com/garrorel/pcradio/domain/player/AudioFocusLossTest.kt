/*
 * Checks the player's audio focus decisions: whether a loss pauses playback, whether a transient
 * loss may resume later, and what volume normal playback gets once ducking, muting and the media
 * volume apply. The first test feeds the resume decision into the pause decision, as happens
 * during a call.
 */
package com.garrorel.pcradio.domain.player

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AudioFocusLossTest {
    private val shouldPause = ResolveAudioFocusLossPauseDecisionUseCase()
    private val shouldResume = ResolveTransientAudioFocusResumeUseCase()
    private val volume = ResolveNormalPlaybackVolumeUseCase()

    @Test
    fun transientLossPausesThenResumesUnlessTheUserPaused() {
        // A call takes focus for a while: playback was requested, so it may resume, and it does
        // not pause while focus was held.
        val canResume = shouldResume.invoke(true, false)
        assertTrue(canResume)
        assertFalse(shouldPause.invoke(false, canResume, true))
        // The user pressed pause meanwhile: no resume, so a loss pauses.
        val afterUserPause = shouldResume.invoke(true, true)
        assertFalse(afterUserPause)
        assertTrue(shouldPause.invoke(false, afterUserPause, true))
    }

    @Test
    fun focusLossRules() {
        // Permanent loss, or a loss without focus held, pauses; a user pause needs no second pause.
        assertTrue(shouldPause.invoke(false, false, true))
        assertTrue(shouldPause.invoke(false, true, false))
        assertFalse(shouldPause.invoke(true, false, false))
        assertFalse(shouldResume.invoke(false, false))
        // Ducking caps the volume at 0.3 before the media volume scales it; mute wins.
        assertEquals(0.15f, volume.invoke(0.8f, false, true, 0.5f), 1e-6f)
        // 0.2 is already under the cap, so it passes through unchanged at full media volume.
        assertEquals(0.2f, volume.invoke(0.2f, false, true, 1f), 1e-6f)
        // Mute gives exactly 0 whatever the other values are, so the tolerance is zero.
        assertEquals(0f, volume.invoke(0.8f, true, false, 1f), 0f)
    }
}
