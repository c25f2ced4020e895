/*
 * Maps an availability result to a UI action with an exhaustive when, attaching the given message
 * resource only to the unavailable case.
 */
package com.garrorel.pcradio.ui.voice

import androidx.annotation.StringRes
import com.garrorel.pcradio.domain.voice.VoiceSearchAvailability

fun resolveVoiceSearchAction(
    availability: VoiceSearchAvailability,
    @StringRes messageResId: Int
): VoiceSearchAction {
    return when (availability) {
        VoiceSearchAvailability.Available -> VoiceSearchAction.Launch
        VoiceSearchAvailability.Unavailable -> VoiceSearchAction.Unavailable(
            messageResId = messageResId
        )
    }
}
