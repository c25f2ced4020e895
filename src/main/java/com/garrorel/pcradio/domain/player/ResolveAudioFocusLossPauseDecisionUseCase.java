/*
 * Decides whether to pause on audio focus loss. The answer is never when the user already paused;
 * otherwise it is yes whenever resuming after a transient loss is not possible or focus was not
 * held.
 */
package com.garrorel.pcradio.domain.player;

public final class ResolveAudioFocusLossPauseDecisionUseCase {
    public final boolean invoke(boolean pausedByUser, boolean canResumeAfterTransientLoss, boolean hadAudioFocus) {
        if (pausedByUser) {
            return false;
        }
        return !canResumeAfterTransientLoss || !hadAudioFocus;
    }

    public ResolveAudioFocusLossPauseDecisionUseCase() {}
}
