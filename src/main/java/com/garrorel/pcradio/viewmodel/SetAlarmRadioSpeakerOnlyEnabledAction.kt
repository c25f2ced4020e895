/*
 * Keeps the enabled flag given at construction and passes that same value to the use case on every
 * invoke, so one instance cannot toggle.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.settings.SetAlarmRadioSpeakerOnlySettingUseCase

class SetAlarmRadioSpeakerOnlyEnabledAction(
    private val useCase: SetAlarmRadioSpeakerOnlySettingUseCase,
    private val enabled: Boolean,
) {
    suspend operator fun invoke() {
        useCase(enabled)
    }
}
