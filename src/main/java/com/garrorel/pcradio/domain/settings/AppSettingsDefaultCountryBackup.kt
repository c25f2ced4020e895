/*
 * Saved default-country fields; each is nullable and defaults to null.
 */
package com.garrorel.pcradio.domain.settings

data class AppSettingsDefaultCountryBackup(
    val id: Int? = null,
    val name: String? = null,
    val stationsCount: Int? = null,
    val flagUrl: String? = null
)
