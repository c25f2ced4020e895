/*
 * Suspends to read the alarm speaker-only setting through its use case and returns that result.
 */
package com.garrorel.pcradio.player

internal suspend fun RadioPlayerService.loadAlarmRadioSpeakerOnlySetting() =
    getAlarmRadioSpeakerOnlySettingUseCase()
