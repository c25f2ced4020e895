/*
 * A named, positioned folder of stations; the station list defaults to empty.
 */
package com.garrorel.pcradio.domain.account

data class CollectionFolder(
    val id: String,
    val name: String,
    val position: Long,
    val stations: List<CollectionStation> = emptyList(),
)
