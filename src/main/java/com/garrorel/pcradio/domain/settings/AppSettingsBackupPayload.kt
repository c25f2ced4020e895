/*
 * Groups backed-up settings by section; every section defaults to null, so a backup can leave out
 * any of them.
 */
package com.garrorel.pcradio.domain.settings

import com.garrorel.pcradio.domain.alarm.AlarmItem

data class AppSettingsBackupPayload(
    val general: AppSettingsGeneralBackup? = null,
    val personalization: AppSettingsPersonalizationBackup? = null,
    val equalizer: AppSettingsEqualizerBackup? = null,
    val filters: AppSettingsFiltersBackup? = null,
    val alarms: List<AlarmItem>? = null
)
