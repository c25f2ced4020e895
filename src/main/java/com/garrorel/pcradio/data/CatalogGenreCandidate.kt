/*
 * Holds one genre candidate's id, title, station count, subgenre flag and optional image and
 * parent.
 */
package com.garrorel.pcradio.data

data class CatalogGenreCandidate(
    val id: Int,
    val title: String,
    val stationsCount: Int,
    val isSubgenre: Boolean,
    val imageUrl: String?,
    val parentId: Int?
)
