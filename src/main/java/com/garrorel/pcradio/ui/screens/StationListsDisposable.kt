/*
 * Disposal result for a Compose disposable effect that pauses loading in the history, similar and
 * favorite station view models, in that order.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import com.garrorel.pcradio.ui.player.PlayerFavoriteStationsViewModel
import com.garrorel.pcradio.ui.player.PlayerHistoryStationsViewModel
import com.garrorel.pcradio.ui.player.PlayerSimilarStationsViewModel

private class StationListsDisposable(
    private val historyStationsViewModel: PlayerHistoryStationsViewModel,
    private val similarStationsViewModel: PlayerSimilarStationsViewModel,
    private val sheetFavoritesViewModel: PlayerFavoriteStationsViewModel
) : DisposableEffectResult {
    /**
     * Compose calls this when the effect leaves composition or restarts because its keys changed.
     */
    override fun dispose() {
        historyStationsViewModel.pauseLoading()
        similarStationsViewModel.pauseLoading()
        sheetFavoritesViewModel.pauseLoading()
    }
}
