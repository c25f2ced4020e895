/*
 * Wraps station ids in one object whose only key is "ids".
 */
package com.garrorel.pcradio.data.api

data class StationsByIdsRequest(
    val ids: List<Int>
)
