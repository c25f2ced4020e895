/*
 * Builds RadioPlayerViewModel for ViewModelProvider from use cases it is given plus use cases it
 * builds from repositories held by the PCRadioApp application object. Constructor parameters with
 * a null default are optional. When one is missing, create builds that use case from the app's
 * settings repository. The permission prompt, sound processing and spectrum use cases are not
 * injected; create builds new ones on every call.
 */
package com.garrorel.pcradio.player

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.domain.permissions.GetPlaybackNotificationPermissionFastRequestShownUseCase
import com.garrorel.pcradio.domain.permissions.ObserveAppSessionCountUseCase
import com.garrorel.pcradio.domain.permissions.SetPlaybackNotificationPermissionFastRequestShownUseCase
import com.garrorel.pcradio.domain.player.GetTrackArtworkUrlUseCase
import com.garrorel.pcradio.domain.player.ObservePlaybackSpectrumUseCase
import com.garrorel.pcradio.domain.player.RecordStationManualPlaybackUseCase
import com.garrorel.pcradio.domain.player.ResolveTrackArtworkQueryUseCase
import com.garrorel.pcradio.domain.review.RecordInAppReviewListeningDurationUseCase
import com.garrorel.pcradio.domain.review.RecordInAppReviewStationSwitchUseCase
import com.garrorel.pcradio.domain.settings.ObserveAlwaysRetryStationStreamsSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveAppVolumeFractionSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.ObservePreferLowBitrateStreamSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveTrackArtworkQualitySettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveTrackArtworkSettingUseCase
import com.garrorel.pcradio.domain.settings.SetAppVolumeFractionSettingUseCase
import com.garrorel.pcradio.domain.soundprocessing.ObserveSoundProcessingModeStateUseCase

/**
 * Nullable parameters default to null so callers may leave them out. Fallbacks are made inside
 * create, so each view model built without them gets its own new instances.
 */
class RadioPlayerViewModelFactory(
    private val app: Application,
    private val stationRepository: StationRepository,
    private val observeDefaultCountryUseCase: ObserveDefaultCountryUseCase,
    private val recordStationManualPlaybackUseCase: RecordStationManualPlaybackUseCase,
    private val resolveTrackArtworkQueryUseCase: ResolveTrackArtworkQueryUseCase,
    private val getTrackArtworkUrlUseCase: GetTrackArtworkUrlUseCase,
    private val observeTrackArtworkSettingUseCase: ObserveTrackArtworkSettingUseCase,
    private val observeTrackArtworkQualitySettingUseCase: ObserveTrackArtworkQualitySettingUseCase? = null,
    private val observeAlwaysRetryStationStreamsSettingUseCase: ObserveAlwaysRetryStationStreamsSettingUseCase? = null,
    private val observePreferLowBitrateStreamSettingUseCase: ObservePreferLowBitrateStreamSettingUseCase? = null,
    private val observeAppSessionCountUseCase: ObserveAppSessionCountUseCase,
    private val recordInAppReviewListeningDurationUseCase: RecordInAppReviewListeningDurationUseCase,
    private val recordInAppReviewStationSwitchUseCase: RecordInAppReviewStationSwitchUseCase,
    private val observeAppVolumeFractionSettingUseCase: ObserveAppVolumeFractionSettingUseCase? = null,
    private val setAppVolumeFractionSettingUseCase: SetAppVolumeFractionSettingUseCase,
) : ViewModelProvider.Factory {
    /**
     * isAssignableFrom in this direction accepts RadioPlayerViewModel itself or any supertype of
     * it, such as ViewModel. Any other class reaches the throw below.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(RadioPlayerViewModel::class.java)) {
            // This cast throws ClassCastException when app is not a PCRadioApp, so the factory
            // needs that application class. Every repository used below is read from it.
            val pcApp = app as PCRadioApp
            // Read once so that all fallback and built use cases share the same settings
            // repository.
            val settingsRepository = pcApp.settingsRepository
            // Erasure means the cast to T is not checked at runtime. The isAssignableFrom test
            // above is what ties T to RadioPlayerViewModel.
            @Suppress("UNCHECKED_CAST")
            return RadioPlayerViewModel(
                app = app,
                stationRepository = stationRepository,
                observeDefaultCountryUseCase = observeDefaultCountryUseCase,
                recordStationManualPlaybackUseCase = recordStationManualPlaybackUseCase,
                resolveTrackArtworkQueryUseCase = resolveTrackArtworkQueryUseCase,
                getTrackArtworkUrlUseCase = getTrackArtworkUrlUseCase,
                observeTrackArtworkSettingUseCase = observeTrackArtworkSettingUseCase,
                observeTrackArtworkQualitySettingUseCase = observeTrackArtworkQualitySettingUseCase
                    ?: ObserveTrackArtworkQualitySettingUseCase(settingsRepository),
                observePreferLowBitrateStreamSettingUseCase = observePreferLowBitrateStreamSettingUseCase
                    ?: ObservePreferLowBitrateStreamSettingUseCase(settingsRepository),
                observeAppSessionCountUseCase = observeAppSessionCountUseCase,
                getPlaybackNotificationPermissionFastRequestShownUseCase =
                GetPlaybackNotificationPermissionFastRequestShownUseCase(
                    pcApp.permissionsPromptRepository
                ),
                setPlaybackNotificationPermissionFastRequestShownUseCase =
                SetPlaybackNotificationPermissionFastRequestShownUseCase(
                    pcApp.permissionsPromptRepository
                ),
                recordInAppReviewListeningDurationUseCase = recordInAppReviewListeningDurationUseCase,
                recordInAppReviewStationSwitchUseCase = recordInAppReviewStationSwitchUseCase,
                observeAppVolumeFractionSettingUseCase = observeAppVolumeFractionSettingUseCase
                    ?: ObserveAppVolumeFractionSettingUseCase(settingsRepository),
                setAppVolumeFractionSettingUseCase = setAppVolumeFractionSettingUseCase,
                observeSoundProcessingModeStateUseCase = ObserveSoundProcessingModeStateUseCase(
                    settingsRepository = settingsRepository,
                    premiumBillingRepository = pcApp.premiumBillingRepository,
                ),
                observePlaybackSpectrumUseCase = ObservePlaybackSpectrumUseCase(
                    repository = pcApp.playbackSpectrumRepository,
                ),
            ) as T
        }
        // Thrown for any requested class that RadioPlayerViewModel cannot be assigned to.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
