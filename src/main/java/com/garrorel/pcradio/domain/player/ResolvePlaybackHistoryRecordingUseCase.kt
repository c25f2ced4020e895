/*
 * Decides whether a play/pause action should record history; only actions that start playback do.
 */
package com.garrorel.pcradio.domain.player

class ResolvePlaybackHistoryRecordingUseCase {
    operator fun invoke(
        action: ResolvePlayPauseActionUseCase.Action,
        isPlaying: Boolean,
        isCastPlaying: Boolean,
    ): Boolean =
        when (action) {
            ResolvePlayPauseActionUseCase.Action.LOCAL_START -> true
            // A toggle records only when it starts playback, meaning isPlaying is false.
            ResolvePlayPauseActionUseCase.Action.LOCAL_TOGGLE -> !isPlaying
            ResolvePlayPauseActionUseCase.Action.CAST_RESUME -> !isCastPlaying
            ResolvePlayPauseActionUseCase.Action.CAST_PAUSE -> false
        }
}
