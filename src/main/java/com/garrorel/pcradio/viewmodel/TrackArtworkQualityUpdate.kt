/*
 * Stores a new track artwork quality through its use case, then runs the optional onUpdated
 * callback only after that call returns.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.SetTrackArtworkQualitySettingUseCase
import com.garrorel.pcradio.domain.settings.TrackArtworkQuality

private suspend fun updateTrackArtworkQuality(
    useCase: SetTrackArtworkQualitySettingUseCase,
    quality: TrackArtworkQuality,
    onUpdated: (() -> Unit)?
) {
    useCase.invoke(quality)
    onUpdated?.invoke()
}
