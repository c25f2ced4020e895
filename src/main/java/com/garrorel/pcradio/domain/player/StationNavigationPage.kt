/*
 * One page of station ids plus whether another page follows.
 */
package com.garrorel.pcradio.domain.player

data class StationNavigationPage(
    val stationIds: List<Int>,
    val hasNext: Boolean
)
