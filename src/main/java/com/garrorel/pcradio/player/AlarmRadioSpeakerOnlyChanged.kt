/*
 * Stores the alarm speaker-only flag on the service, replacing any earlier value.
 */
package com.garrorel.pcradio.player

internal fun RadioPlayerService.alarmRadioSpeakerOnlyChanged(enabled: Boolean) {
    isAlarmRadioSpeakerOnlyEnabled = enabled
}
