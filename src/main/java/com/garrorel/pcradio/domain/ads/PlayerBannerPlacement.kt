/*
 * Holds player banner ad unit ids, where an empty string means no unit was chosen for that slot.
 */
package com.garrorel.pcradio.domain.ads

data class PlayerBannerPlacement(
    val largeAdUnitId: String = "",
    val bottomAdUnitId: String = ""
)
