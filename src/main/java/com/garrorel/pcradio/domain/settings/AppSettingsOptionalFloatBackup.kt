/*
 * Wraps a nullable Float so that a nullable field of this type can tell "absent" apart from
 * "present but null".
 */
package com.garrorel.pcradio.domain.settings

data class AppSettingsOptionalFloatBackup(
    val value: Float?
)
