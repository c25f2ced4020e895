/*
 * A genre shown within a favorites folder, with its image and station count.
 */
package com.garrorel.pcradio.domain.favorites

data class FavoriteGenreFacet(
    val folderId: Int,
    val id: Int,
    val name: String,
    val imageUrl: String?,
    val stationsCount: Int,
)
