/*
 * Tells the voice search caller whether to launch recognition or show a message instead.
 */
package com.garrorel.pcradio.ui.voice

/**
 * Closed set of outcomes: Launch carries no data, and Unavailable carries a message resource id.
 */
sealed interface VoiceSearchAction {
    data object Launch : VoiceSearchAction

    data class Unavailable(val messageResId: Int) : VoiceSearchAction
}
