/*
 * Groups the country, region and city options offered for filtering, each empty by default.
 */
package com.garrorel.pcradio.viewmodel

data class UserStationLocationFilters(
    val countries: List<UserStationLocationOption> = emptyList(),
    val regions: List<UserStationLocationOption> = emptyList(),
    val cities: List<UserStationLocationOption> = emptyList()
)
