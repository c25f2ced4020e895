/*
 * Wraps the view model's loadMore call as a no-argument function object; each invocation calls it
 * once.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.ui.player.PlayerCarouselViewModel

private class ArtworkLoadMoreAction(
    private val viewModel: PlayerCarouselViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.loadMore()
    }
}
