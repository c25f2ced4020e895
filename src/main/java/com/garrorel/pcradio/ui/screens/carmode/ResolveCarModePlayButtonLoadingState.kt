package com.garrorel.pcradio.ui.screens.carmode

/**
 * True only while autoplay is pending and playback has not started; false once playing or when
 * autoplay is off.
 */
fun resolveCarModePlayButtonLoadingState(shouldAutoPlay: Boolean, isPlaying: Boolean): Boolean =
    shouldAutoPlay && !isPlaying
