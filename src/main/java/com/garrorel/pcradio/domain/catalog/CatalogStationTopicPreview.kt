/*
 * Describes a station topic by id, slug, display name, optional image and station count.
 */
package com.garrorel.pcradio.domain.catalog

data class CatalogStationTopicPreview(
    val id: Int,
    val slug: String,
    val name: String,
    val imageUrl: String?,
    val stationsCount: Int,
)
