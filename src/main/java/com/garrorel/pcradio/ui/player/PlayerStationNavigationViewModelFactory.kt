/*
 * Builds the player's station navigation ViewModel, creating its data-layer repositories from the
 * DAOs of the given AppDatabase and from the shared StationRepository. Those repositories feed
 * three use cases: adjacent-station lookup, player-state loading and playback recording. The first
 * two also read the optional playback navigation context. The settings stream passed as
 * sourceSettings is derived from the optional SettingsRepository, so either dependency may be null
 * without breaking creation.
 */
package com.garrorel.pcradio.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.data.player.StationDetailsRepositoryImpl
import com.garrorel.pcradio.data.player.StationHistoryRepositoryImpl
import com.garrorel.pcradio.data.player.StationNavigationRepositoryImpl
import com.garrorel.pcradio.domain.player.GetAdjacentStationIdUseCase
import com.garrorel.pcradio.domain.player.GetStationPlayerStateUseCase
import com.garrorel.pcradio.domain.player.PlaybackNavigationContextRepository
import com.garrorel.pcradio.domain.player.RecordStationPlaybackUseCase
import com.garrorel.pcradio.domain.settings.SettingsRepository
import kotlinx.coroutines.flow.combine

internal class PlayerStationNavigationViewModelFactory(
    private val appDatabase: AppDatabase,
    private val stationRepository: StationRepository,
    private val playbackController: PlayerPlaybackController,
    private val settingsRepository: SettingsRepository?,
    private val playbackContext: PlaybackNavigationContextRepository?
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts PlayerStationNavigationViewModel itself or any supertype of it,
        // such as ViewModel; any other requested class throws instead of being created.
        if (!modelClass.isAssignableFrom(PlayerStationNavigationViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }

        // One HistoryRepository instance is shared by the navigation and history repositories, so
        // both use the same history data access.
        val historyRepository = HistoryRepository(appDatabase.historyDao())
        val stationNavigationRepository = StationNavigationRepositoryImpl(
            historyRepository = historyRepository,
            favoriteStationDao = appDatabase.favoriteStationDao(),
            stationRepository = stationRepository,
            settingsRepository = settingsRepository
        )
        val stationDetailsRepository = StationDetailsRepositoryImpl(
            stationRepository = stationRepository
        )
        val stationHistoryRepository = StationHistoryRepositoryImpl(
            historyRepository = historyRepository,
            userStationHistoryDao = appDatabase.userStationHistoryDao()
        )

        // The unchecked cast to T relies on the isAssignableFrom check at the top of this method.
        return PlayerStationNavigationViewModel(
            playbackController = playbackController,
            getAdjacentStationIdUseCase = GetAdjacentStationIdUseCase(stationNavigationRepository, playbackContext),
            getStationPlayerStateUseCase = GetStationPlayerStateUseCase(stationDetailsRepository, playbackContext),
            recordStationPlaybackUseCase = RecordStationPlaybackUseCase(stationHistoryRepository),
            sourceSettings = settingsRepository
                ?.observeStationNavigationSourceSettings()
                ?.let { settings ->
                    if (playbackContext == null) {
                        // With no playback context, the settings flow is used unchanged; with no
                        // SettingsRepository, sourceSettings is null. combine emits only after
                        // both flows have emitted at least once.
                        settings
                    } else {
                        // Re-emit the settings whenever the playback context changes
                        settings.combine(playbackContext.context) { navigationSettings, _ ->
                            navigationSettings
                        }
                    }
                },
            playbackContext = playbackContext
        ) as T
    }
}
