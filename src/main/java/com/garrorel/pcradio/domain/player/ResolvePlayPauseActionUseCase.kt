/*
 * Play/pause outcomes are split by target: two for the local player and two for a cast session.
 */
package com.garrorel.pcradio.domain.player

class ResolvePlayPauseActionUseCase {
    /** What a play/pause press does: start or toggle local playback, or resume or pause the cast session. */
    enum class Action {
        LOCAL_START,
        LOCAL_TOGGLE,
        CAST_RESUME,
        CAST_PAUSE,
    }
}
