/*
 * Marks the settings personalization tab as seen by calling the stored use case with a hard-coded
 * true, so invoking never clears the flag.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.SetSettingsPersonalizationTabSeenUseCase

class MarkSettingsPersonalizationTabSeenAction(
    private val useCase: SetSettingsPersonalizationTabSeenUseCase,
) {
    suspend operator fun invoke() {
        useCase(true)
    }
}
