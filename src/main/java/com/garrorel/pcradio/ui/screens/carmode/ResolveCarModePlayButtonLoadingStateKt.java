/*
 * Shows the play button as loading only when auto-play is requested but playback has not started.
 */
package com.garrorel.pcradio.ui.screens.carmode;

public abstract class ResolveCarModePlayButtonLoadingStateKt {
    public static final boolean resolveCarModePlayButtonLoadingState(boolean shouldAutoPlay, boolean isPlaying) {
        return shouldAutoPlay && !isPlaying;
    }
}
