/*
 * Folder record nesting CollectionStationResponse entries alongside id, name and position.
 */
package com.garrorel.pcradio.data.api

data class CollectionFolderResponse(
    val id: String,
    val name: String,
    val position: Long,
    val stations: List<CollectionStationResponse>,
)
