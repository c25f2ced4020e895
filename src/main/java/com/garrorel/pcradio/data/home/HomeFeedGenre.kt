/*
 * Holds one genre's id, name, optional parent id, station count and image.
 */
package com.garrorel.pcradio.data.home

data class HomeFeedGenre(
    val id: Int,
    val name: String,
    val parentId: Int?,
    val stationsCount: Int,
    val imageUrl: String? = null,
)
