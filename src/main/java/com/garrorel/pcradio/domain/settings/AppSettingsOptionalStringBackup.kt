/*
 * Wraps a nullable String; because selectedPresetId uses this type, a missing wrapper and a null
 * value inside are separate states.
 */
package com.garrorel.pcradio.domain.settings

data class AppSettingsOptionalStringBackup(
    val value: String?
)
