/*
 * Pairs an optional region id and city id chosen as a filter.
 */
package com.garrorel.pcradio.domain.location

data class LocationFilterSelection(
    val regionId: Int?,
    val cityId: Int?,
)
