/*
 * Genre record with an optional parent and nested subgenres, forming a tree.
 */
package com.garrorel.pcradio.viewmodel

data class Genre(
    val id: Int,
    val name: String,
    val stations_count: Int,
    val parent: Int? = null,
    val parent_name: String? = null,
    val subgenres: List<Genre> = emptyList(),
    val imageUrl: String? = null
)
