/*
 * Hands the chosen startup destination to the caller-supplied use case.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.SetStartupDestinationSettingUseCase
import com.garrorel.pcradio.domain.settings.StartupDestination

suspend fun setStartupDestination(
    useCase: SetStartupDestinationSettingUseCase,
    destination: StartupDestination
) {
    // The enum value goes to the use case as is, with no mapping here.
    useCase(destination)
}
