/*
 * Loads one player carousel page by an optional query, an optional cursor and a page number.
 */
package com.garrorel.pcradio.domain.player

interface PlayerCarouselRepository {
    suspend fun loadPage(query: String?, cursor: String?, pageNumber: Int): PlayerCarouselPage
}
