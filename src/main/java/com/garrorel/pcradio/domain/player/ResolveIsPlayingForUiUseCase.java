/*
 * Treats the player as playing for the UI while it is playing, buffering or loading, and as not
 * playing only when all three are false.
 */
package com.garrorel.pcradio.domain.player;

public final class ResolveIsPlayingForUiUseCase {
    public final boolean invoke(boolean isPlaying, boolean isBuffering, boolean isLoading) {
        if (isPlaying) {
            return true;
        }
        if (isBuffering) {
            return true;
        }
        return isLoading;
    }

    public ResolveIsPlayingForUiUseCase() {}
}
