/*
 * Display data for one genre in idle search discovery.
 */
package com.garrorel.pcradio.viewmodel

data class SearchIdleGenreUi(
    val id: Int,
    val name: String,
    val parentId: Int?,
    val stationsCount: Int,
    val imageUrl: String?
)
