/*
 * Exposes the repository's alarm radio speaker-only setting stream as is.
 */
package com.garrorel.pcradio.domain.settings

class ObserveAlarmRadioSpeakerOnlySettingUseCase(
    private val repository: SettingsRepository,
) {
    operator fun invoke() = repository.observeAlarmRadioSpeakerOnly()
}
