/*
 * Immutable language summary with id, name, a non-null code and station count.
 */
package com.garrorel.pcradio.domain.catalog

data class CatalogLanguagePreview(
    val id: Int,
    val name: String,
    val code: String,
    val stationsCount: Int
)
