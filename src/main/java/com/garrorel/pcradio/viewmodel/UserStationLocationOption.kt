/*
 * One selectable location, with optional ids of its parent country and region.
 */
package com.garrorel.pcradio.viewmodel

data class UserStationLocationOption(
    val id: Int,
    val name: String,
    val parentCountryId: Int? = null,
    val parentRegionId: Int? = null
)
