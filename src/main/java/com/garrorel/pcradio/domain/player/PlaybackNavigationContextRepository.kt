/*
 * Exposes the active navigation context as a nullable StateFlow, with calls to activate it, clear
 * it and load a page of it.
 */
package com.garrorel.pcradio.domain.player

import kotlinx.coroutines.flow.StateFlow

interface PlaybackNavigationContextRepository {
    val context: StateFlow<PlaybackNavigationContext?>

    fun activate(context: PlaybackNavigationContext)

    fun clear()

    suspend fun loadPage(context: PlaybackNavigationContext, pageNumber: Int): PlayerCarouselPage
}
