/*
 * One page of location options plus whether a further page exists.
 */
package com.garrorel.pcradio.domain.location

data class LocationPage(
    val items: List<LocationOption>,
    val hasNext: Boolean,
)
