/*
 * A genre given by id and name, whose parentId defaults to null.
 */
package com.garrorel.pcradio.domain.favorites

data class FavoriteGenreReference(
    val id: Int,
    val name: String,
    val parentId: Int? = null,
)
