/*
 * Allows autoplay of a restored station only when autoplay is enabled, nothing is already playing,
 * and the URL is not blank.
 */
package com.garrorel.pcradio.domain.startup

class ShouldAutoplayRestoredStartupStationUseCase {

    operator fun invoke(
        autoplayEnabled: Boolean,
        alreadyPlaying: Boolean,
        stationUrl: String
    ): Boolean {
        if (!autoplayEnabled) return false
        if (alreadyPlaying) return false
        return stationUrl.isNotBlank()
    }
}
