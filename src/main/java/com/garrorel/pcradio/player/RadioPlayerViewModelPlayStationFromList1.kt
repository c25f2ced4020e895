/*
 * Gets the navigation context for a station picked from a list, then starts playback with it. If
 * capture fails with anything but cancellation, playback goes ahead with a country context that
 * holds only that station.
 */
package com.garrorel.pcradio.player

import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.util.AppLog
import java.util.concurrent.CancellationException

internal suspend fun RadioPlayerViewModel.playStationFromListCaptured(
    captureContext: suspend () -> PlaybackNavigationContext,
    station: StationPlayerState,
) {
    val context = try {
        captureContext()
    } catch (error: CancellationException) {
        throw error
    } catch (error: Exception) {
        AppLog.w("RadioPlayerViewModel", "Unable to capture station list", error)
        // Fall back to a context holding only the requested station.
        PlaybackNavigationContext(
            source = StationNavigationSource.COUNTRY,
            stations = listOf(station),
        )
    }
    // Cleared after capture ends, whether it succeeded or fell back, and before playback starts.
    navigationCaptureJob = null
    playStationFromContext(
        station = station,
        playbackContext = context,
    )
}
