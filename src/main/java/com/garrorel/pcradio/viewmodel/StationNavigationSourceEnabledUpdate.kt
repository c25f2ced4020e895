/*
 * Enables or disables one station navigation source by passing the source and flag to its use
 * case, suspending until that call returns.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.settings.SetStationNavigationSourceEnabledUseCase

private suspend fun updateStationNavigationSourceEnabled(
    useCase: SetStationNavigationSourceEnabledUseCase,
    source: StationNavigationSource,
    enabled: Boolean
) {
    useCase.invoke(source, enabled)
}
