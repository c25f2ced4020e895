/*
 * Turns a saved playback snapshot into a restoration decision: skip when there is none, resume
 * when it was playing, otherwise restore it paused.
 */
package com.garrorel.pcradio.domain.player

class ResolvePlaybackRestorationUseCase {
    /**
     * Both non-skip cases carry the snapshot unchanged.
     */
    sealed class RestorationDecision {
        data object Skip : RestorationDecision()

        data class Resume(
            val snapshot: PlayerPlaybackSnapshot,
        ) : RestorationDecision()

        data class RestorePaused(
            val snapshot: PlayerPlaybackSnapshot,
        ) : RestorationDecision()
    }

    operator fun invoke(snapshot: PlayerPlaybackSnapshot?): RestorationDecision {
        if (snapshot == null) {
            return RestorationDecision.Skip
        }

        if (snapshot.isPlaying) {
            return RestorationDecision.Resume(snapshot)
        }

        return RestorationDecision.RestorePaused(snapshot)
    }
}
