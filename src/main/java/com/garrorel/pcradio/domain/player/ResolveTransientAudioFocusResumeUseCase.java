/*
 * Resumes after a transient focus loss only when playback was requested and the user did not ask
 * to pause.
 */
package com.garrorel.pcradio.domain.player;

public final class ResolveTransientAudioFocusResumeUseCase {
    public final boolean invoke(boolean playbackWasRequest, boolean pauseRequestedByUser) {
        return playbackWasRequest && !pauseRequestedByUser;
    }

    public ResolveTransientAudioFocusResumeUseCase() {}
}
