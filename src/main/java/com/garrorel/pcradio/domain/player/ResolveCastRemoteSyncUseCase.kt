/*
 * Decides how cast state syncs with the remote player, yielding whether cast is active, whether it
 * plays remotely and whether the selected station should be loaded. Branches are checked in order,
 * so the isPlayingChangedToLocal case wins over all others. Unrecognised remote states keep the
 * previous remote playing flag.
 */
package com.garrorel.pcradio.domain.player

class ResolveCastRemoteSyncUseCase {
    data class Decision(
        val isCastActive: Boolean,
        val isPlayingOnCast: Boolean,
        val shouldLoadSelectedStation: Boolean,
    )

    operator fun invoke(
        isSwitching: Boolean,
        isPlayingChangedToLocal: Boolean,
        hasRemoteStatus: Boolean,
        remoteState: CastRemotePlaybackState,
        hasSelectedStation: Boolean,
        isLocalPlaying: Boolean,
        previousRemotePlaying: Boolean,
    ): Decision =
        when {
            isPlayingChangedToLocal -> Decision(true, previousRemotePlaying, false)
            /**
             * When not switching, cast is reported inactive and nothing is loaded.
             */
            !isSwitching -> Decision(false, false, false)
            /**
             * Without remote status, loading is requested only when a station is selected and
             * local playback is on.
             */
            !hasRemoteStatus ->
                Decision(
                    isCastActive = true,
                    isPlayingOnCast = false,
                    shouldLoadSelectedStation = hasSelectedStation && isLocalPlaying,
                )
            remoteState == CastRemotePlaybackState.PLAYING || remoteState == CastRemotePlaybackState.BUFFERING ->
                Decision(true, true, false)
            remoteState == CastRemotePlaybackState.PAUSED || remoteState == CastRemotePlaybackState.IDLE ->
                Decision(true, false, false)
            else -> Decision(true, previousRemotePlaying, false)
        }
}
