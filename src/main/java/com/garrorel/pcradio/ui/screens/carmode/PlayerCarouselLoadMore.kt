/*
 * A function object that calls loadMore on the given carousel view model when invoked.
 */
package com.garrorel.pcradio.ui.screens.carmode

import com.garrorel.pcradio.ui.player.PlayerCarouselViewModel

private class PlayerCarouselLoadMore(
    private val viewModel: PlayerCarouselViewModel
) : () -> Unit {
    override fun invoke() { viewModel.loadMore() }
}
