/*
 * Picks how the player service starts from playback and foreground flags, checking foreground
 * cases before background and falling back to SKIP.
 */
package com.garrorel.pcradio.player;

public final class ResolveRadioPlayerServiceStartDecisionUseCase {
    public static final ResolveRadioPlayerServiceStartDecisionUseCase INSTANCE = new ResolveRadioPlayerServiceStartDecisionUseCase();

    public final RadioPlayerServiceStartDecision resolve(boolean isPlayingNow, boolean shouldRunInBackground, boolean foregroundRequested, boolean hasPendingForegroundMarker, boolean canStartForegroundNow) {
        boolean shouldPromotePlaybackService = isPlayingNow && hasPendingForegroundMarker && canStartForegroundNow;
        // An explicit foreground request wins only while playing. For example, playing, requested
        // and no marker gives (FOREGROUND, true, true).
        if (foregroundRequested && isPlayingNow) {
            return new RadioPlayerServiceStartDecision(RadioPlayerServiceStartMode.FOREGROUND, true, true);
        }
        if (shouldPromotePlaybackService) {
            return new RadioPlayerServiceStartDecision(RadioPlayerServiceStartMode.FOREGROUND, true, false);
        }
        // BACKGROUND and SKIP never set either flag. For example, not playing, foreground
        // requested and shouldRunInBackground gives BACKGROUND.
        if (shouldRunInBackground) {
            return new RadioPlayerServiceStartDecision(RadioPlayerServiceStartMode.BACKGROUND, false, false);
        }
        return new RadioPlayerServiceStartDecision(RadioPlayerServiceStartMode.SKIP, false, false);
    }
}
