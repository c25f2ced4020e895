/*
 * Routes carousel page loads: an active playback navigation context supplies the page, and only
 * when there is none does the default repository receive the query, cursor and page number.
 */
package com.garrorel.pcradio.data.player

import com.garrorel.pcradio.domain.player.PlayerCarouselPage
import com.garrorel.pcradio.domain.player.PlaybackNavigationContextRepository
import com.garrorel.pcradio.domain.player.PlayerCarouselRepository

class ContextualPlayerCarouselRepository(
    private val defaultRepository: PlayerCarouselRepository,
    private val playbackContext: PlaybackNavigationContextRepository?
) : PlayerCarouselRepository {
    override suspend fun loadPage(
        query: String?,
        cursor: String?,
        pageNumber: Int
    ): PlayerCarouselPage {
        // A null context repository or a null current context both fall through to the default
        // source.
        val context = playbackContext?.context?.value
        return if (playbackContext != null && context != null) {
            playbackContext.loadPage(context, pageNumber)
        } else {
            defaultRepository.loadPage(query, cursor, pageNumber)
        }
    }
}
