/*
 * Holds four nullable flags, one each for history, favorites, recommended and adaptive.
 */
package com.garrorel.pcradio.domain.settings

data class AppSettingsStationNavigationBackup(
    val history: Boolean?,
    val favorites: Boolean?,
    val recommended: Boolean?,
    val adaptive: Boolean?
)
