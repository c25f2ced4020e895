/*
 * Builds the favourites and player view models from the app's own repositories, outside any
 * activity, so a test can drive them without a screen. Both are created once, when an instance is
 * constructed. The favourites model sits in a fresh ViewModelStore that no lifecycle owns, and the
 * player model comes straight from its factory, so neither is tied to an activity's lifecycle.
 */
package com.garrorel.pcradio.ui.components

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.player.TrackArtworkRepositoryImpl
import com.garrorel.pcradio.domain.permissions.ObserveAppSessionCountUseCase
import com.garrorel.pcradio.domain.player.GetTrackArtworkUrlUseCase
import com.garrorel.pcradio.domain.player.RecordStationManualPlaybackUseCase
import com.garrorel.pcradio.domain.player.ResolveArtworkUrlSizeUseCase
import com.garrorel.pcradio.domain.player.ResolveTrackArtworkQueryUseCase
import com.garrorel.pcradio.domain.review.RecordInAppReviewFavoriteActionUseCase
import com.garrorel.pcradio.domain.review.RecordInAppReviewListeningDurationUseCase
import com.garrorel.pcradio.domain.review.RecordInAppReviewStationSwitchUseCase
import com.garrorel.pcradio.domain.settings.ObserveDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.ObserveTrackArtworkSettingUseCase
import com.garrorel.pcradio.domain.settings.SetAppVolumeFractionSettingUseCase
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.RadioPlayerViewModelFactory
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModel
import com.garrorel.pcradio.viewmodel.FavoriteStationsViewModelFactory

/** The player and favourites view models, built through their factories as MainActivity and the screens build them. */
class PlayerTestModels(app: PCRadioApp) {
    /**
     * The new ViewModelStore gives each instance its own favourites model instead of one shared
     * with an activity. Nothing ever clears this store.
     */
    val favorites = ViewModelProvider(
        ViewModelStore(),
        FavoriteStationsViewModelFactory(app, app.database, RecordInAppReviewFavoriteActionUseCase(app.inAppReviewPromptRepository)),
    )[FavoriteStationsViewModel::class.java]
    /**
     * create is called directly rather than through a ViewModelProvider, so the player model is
     * kept in no store. Each use case wraps the same app-level repository the running app uses.
     */
    val player = RadioPlayerViewModelFactory(
        app = app,
        stationRepository = app.stationRepository,
        observeDefaultCountryUseCase = ObserveDefaultCountryUseCase(app.settingsRepository),
        recordStationManualPlaybackUseCase = RecordStationManualPlaybackUseCase(app.stationHistoryRepository),
        resolveTrackArtworkQueryUseCase = ResolveTrackArtworkQueryUseCase(),
        getTrackArtworkUrlUseCase = GetTrackArtworkUrlUseCase(TrackArtworkRepositoryImpl(NetworkModule.itunesApi), ResolveArtworkUrlSizeUseCase()),
        observeTrackArtworkSettingUseCase = ObserveTrackArtworkSettingUseCase(app.settingsRepository),
        observeAppSessionCountUseCase = ObserveAppSessionCountUseCase(app.permissionsPromptRepository),
        recordInAppReviewListeningDurationUseCase = RecordInAppReviewListeningDurationUseCase(app.inAppReviewPromptRepository),
        recordInAppReviewStationSwitchUseCase = RecordInAppReviewStationSwitchUseCase(app.inAppReviewPromptRepository),
        setAppVolumeFractionSettingUseCase = SetAppVolumeFractionSettingUseCase(app.settingsRepository),
    ).create(RadioPlayerViewModel::class.java)
}
