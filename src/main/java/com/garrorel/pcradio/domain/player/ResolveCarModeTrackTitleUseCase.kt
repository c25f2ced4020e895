/*
 * Picks the car mode title: the trimmed track title if it has text, otherwise the on-air or
 * start-listening text depending on play state.
 */
package com.garrorel.pcradio.domain.player

class ResolveCarModeTrackTitleUseCase {
    operator fun invoke(
        title: String?,
        isPlaying: Boolean,
        onAirText: String,
        startListeningText: String,
    ): String {
        val cleanTitle = title?.trim().orEmpty()
        return when {
            cleanTitle.isNotBlank() -> cleanTitle
            isPlaying -> onAirText
            else -> startListeningText
        }
    }
}
