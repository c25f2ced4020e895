/*
 * Builds the carousel's data chain for each created ViewModel. A catalog repository and a batched
 * station-details repository over the same StationRepository join the navigation repository in
 * SelectedPlayerCarouselRepository. ContextualPlayerCarouselRepository wraps that as its default,
 * and the resulting use case and the same playbackContext, possibly null, go to
 * PlayerCarouselViewModel.
 */
package com.garrorel.pcradio.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.player.ContextualPlayerCarouselRepository
import com.garrorel.pcradio.data.player.PlayerCarouselRepositoryImpl
import com.garrorel.pcradio.data.player.SelectedPlayerCarouselRepository
import com.garrorel.pcradio.data.player.StationPlayerStateBatchRepositoryImpl
import com.garrorel.pcradio.domain.player.GetPlayerCarouselPageUseCase
import com.garrorel.pcradio.domain.player.PlaybackNavigationContextRepository
import com.garrorel.pcradio.domain.player.StationNavigationRepository

internal class PlayerCarouselViewModelFactory(
    private val repository: StationRepository,
    private val controller: PlayerPlaybackController,
    private val navigation: StationNavigationRepository,
    private val playbackContext: PlaybackNavigationContextRepository?,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class PlayerCarouselViewModel cannot be assigned to fails with
        // IllegalArgumentException.
        require(modelClass.isAssignableFrom(PlayerCarouselViewModel::class.java))
        val selectedRepository = SelectedPlayerCarouselRepository(
            catalog = PlayerCarouselRepositoryImpl(repository),
            navigation = navigation,
            details = StationPlayerStateBatchRepositoryImpl(repository),
        )
        // Every create call builds new repository instances; none are shared between ViewModels.
        val contextualRepository = ContextualPlayerCarouselRepository(
            defaultRepository = selectedRepository,
            playbackContext = playbackContext,
        )
        return modelClass.cast(
            PlayerCarouselViewModel(
                getPage = GetPlayerCarouselPageUseCase(contextualRepository),
                playbackController = controller,
                playbackContext = playbackContext,
            )
        )!!
    }
}
