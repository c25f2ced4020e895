/*
 * Persists the alarm speaker-only flag by suspending on the repository's setter call.
 */
package com.garrorel.pcradio.domain.settings

class SetAlarmRadioSpeakerOnlySettingUseCase(
    private val repository: SettingsRepository
) {
    suspend operator fun invoke(enabled: Boolean) {
        repository.setAlarmRadioSpeakerOnly(enabled)
    }
}
