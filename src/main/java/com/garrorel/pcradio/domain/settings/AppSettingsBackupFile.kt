/*
 * Top-level backup document; type and schemaVersion have fixed defaults, while exportedAt and
 * appVersion must be supplied.
 */
package com.garrorel.pcradio.domain.settings

data class AppSettingsBackupFile(
    val type: String = "pcradio.settings-backup",
    val schemaVersion: Int = 1,
    val exportedAt: String,
    val appVersion: String,
    val settings: AppSettingsBackupPayload = AppSettingsBackupPayload()
) {
    companion object
}
