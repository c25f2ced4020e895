/*
 * Returns the repository's alarm-radio speaker-only flag through one suspending call.
 */
package com.garrorel.pcradio.domain.settings

class GetAlarmRadioSpeakerOnlySettingUseCase(
    private val repository: SettingsRepository,
) {
    suspend operator fun invoke(): Boolean = repository.getAlarmRadioSpeakerOnly()
}
