/*
 * Wraps one page of genre candidates plus a flag for whether more follow.
 */
package com.garrorel.pcradio.data

data class CatalogGenreCandidatesPage(
    val results: List<CatalogGenreCandidate>,
    val hasMore: Boolean
)
