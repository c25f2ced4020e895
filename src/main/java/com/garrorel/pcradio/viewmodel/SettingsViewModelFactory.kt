/*
 * Builds the settings screen's SettingsViewModel from settings use cases that the caller hands in,
 * because ViewModelProvider needs a factory to construct a view model that takes constructor
 * arguments. The constructor stores each use case as a public property, and create forwards them
 * by name to SettingsViewModel. The factory keeps no other state and does nothing beyond that
 * hand-off. Use cases declared nullable with a null default may be left out by the caller, while
 * the non-null ones must be supplied when the factory is built. A request for SettingsViewModel,
 * or for a type it can be assigned to, builds one; a request for any other class ends in an
 * exception.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.garrorel.pcradio.domain.settings.ClearDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.ObserveAlarmRadioSpeakerOnlySettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveAlwaysRetryStationStreamsSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveAppThemeColorSettingsUseCase
import com.garrorel.pcradio.domain.settings.ObserveAutoplaySettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveBottomBarHideOnScrollSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveBottomPlayerFavoriteButtonSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveBottomPlayerFullscreenButtonSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveBottomPlayerLogoColorsSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveBottomPlayerMinimizeOnScrollSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveBottomPlayerStationLogoSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveBottomPlayerVisualizerSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveCarModeKeepSelectionScreenAfterPlaySettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveCatalogTabSettingsUseCase
import com.garrorel.pcradio.domain.settings.ObserveContinuePlaybackAfterBluetoothDisconnectSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.ObserveFullScreenPlayerVisualizerSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveHomeCountryPromptDismissedUseCase
import com.garrorel.pcradio.domain.settings.ObservePlaybackBufferMsSettingUseCase
import com.garrorel.pcradio.domain.settings.ObservePreferLowBitrateStreamSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveRetentionFavoriteFiltersSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveRetentionNotificationsSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveRetentionPersonalizedSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveRetentionResumeLastFavoriteSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveRetentionUserCountrySettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveSettingsPersonalizationTabSeenUseCase
import com.garrorel.pcradio.domain.settings.ObserveShowBitrateInBottomPlayerSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveStartupDestinationSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveStationNavigationSourceSettingsUseCase
import com.garrorel.pcradio.domain.settings.ObserveTopBarQuickActionsUseCase
import com.garrorel.pcradio.domain.settings.ObserveTrackArtworkQualitySettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveTrackArtworkSettingUseCase
import com.garrorel.pcradio.domain.settings.SetAdaptiveStationNavigationEnabledUseCase
import com.garrorel.pcradio.domain.settings.SetAlarmRadioSpeakerOnlySettingUseCase
import com.garrorel.pcradio.domain.settings.SetAlwaysRetryStationStreamsSettingUseCase
import com.garrorel.pcradio.domain.settings.SetAppThemeColorSettingsUseCase
import com.garrorel.pcradio.domain.settings.SetAutoplaySettingUseCase
import com.garrorel.pcradio.domain.settings.SetBottomBarHideOnScrollSettingUseCase
import com.garrorel.pcradio.domain.settings.SetBottomPlayerFavoriteButtonSettingUseCase
import com.garrorel.pcradio.domain.settings.SetBottomPlayerFullscreenButtonSettingUseCase
import com.garrorel.pcradio.domain.settings.SetBottomPlayerLogoColorsSettingUseCase
import com.garrorel.pcradio.domain.settings.SetBottomPlayerMinimizeOnScrollSettingUseCase
import com.garrorel.pcradio.domain.settings.SetBottomPlayerStationLogoSettingUseCase
import com.garrorel.pcradio.domain.settings.SetBottomPlayerVisualizerSettingUseCase
import com.garrorel.pcradio.domain.settings.SetCarModeKeepSelectionScreenAfterPlaySettingUseCase
import com.garrorel.pcradio.domain.settings.SetCatalogTabSettingsUseCase
import com.garrorel.pcradio.domain.settings.SetContinuePlaybackAfterBluetoothDisconnectSettingUseCase
import com.garrorel.pcradio.domain.settings.SetDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.SetFullScreenPlayerVisualizerSettingUseCase
import com.garrorel.pcradio.domain.settings.SetHomeCountryPromptDismissedUseCase
import com.garrorel.pcradio.domain.settings.SetPlaybackBufferMsSettingUseCase
import com.garrorel.pcradio.domain.settings.SetPreferLowBitrateStreamSettingUseCase
import com.garrorel.pcradio.domain.settings.SetRetentionFavoriteFiltersSettingUseCase
import com.garrorel.pcradio.domain.settings.SetRetentionNotificationsSettingUseCase
import com.garrorel.pcradio.domain.settings.SetRetentionPersonalizedSettingUseCase
import com.garrorel.pcradio.domain.settings.SetRetentionResumeLastFavoriteSettingUseCase
import com.garrorel.pcradio.domain.settings.SetRetentionUserCountrySettingUseCase
import com.garrorel.pcradio.domain.settings.SetSettingsPersonalizationTabSeenUseCase
import com.garrorel.pcradio.domain.settings.SetShowBitrateInBottomPlayerSettingUseCase
import com.garrorel.pcradio.domain.settings.SetStartupDestinationSettingUseCase
import com.garrorel.pcradio.domain.settings.SetStationNavigationSourceEnabledUseCase
import com.garrorel.pcradio.domain.settings.SetTopBarQuickActionsUseCase
import com.garrorel.pcradio.domain.settings.SetTrackArtworkQualitySettingUseCase
import com.garrorel.pcradio.domain.settings.SetTrackArtworkSettingUseCase

/**
 * Holds one use case per settings operation, each as a public read-only property. The required
 * ones are non-null, so Kotlin rejects a factory built without them. The nullable ones default to
 * null, and create passes them on unchanged, so SettingsViewModel receives null for any such use
 * case the caller left out. The UNCHECKED_CAST suppression covers the cast to T in create: T is
 * erased at runtime, so the compiler cannot check that cast and would otherwise warn. To add a
 * setting, add its use case both here and to the named argument list in create; if
 * SettingsViewModel gives the new parameter a default, leaving it out of create still compiles.
 */
@Suppress("UNCHECKED_CAST")
class SettingsViewModelFactory(
    val observeAutoplaySettingUseCase: ObserveAutoplaySettingUseCase,
    val observeAlarmRadioSpeakerOnlySettingUseCase: ObserveAlarmRadioSpeakerOnlySettingUseCase? = null,
    val observeCarModeKeepSelectionScreenAfterPlaySettingUseCase: ObserveCarModeKeepSelectionScreenAfterPlaySettingUseCase,
    val observeContinuePlaybackAfterBluetoothDisconnectSettingUseCase: ObserveContinuePlaybackAfterBluetoothDisconnectSettingUseCase,
    val observePlaybackBufferMsSettingUseCase: ObservePlaybackBufferMsSettingUseCase? = null,
    val observeAlwaysRetryStationStreamsSettingUseCase: ObserveAlwaysRetryStationStreamsSettingUseCase,
    val observePreferLowBitrateStreamSettingUseCase: ObservePreferLowBitrateStreamSettingUseCase,
    val observeShowBitrateInBottomPlayerSettingUseCase: ObserveShowBitrateInBottomPlayerSettingUseCase,
    val observeBottomPlayerVisualizerSettingUseCase: ObserveBottomPlayerVisualizerSettingUseCase? = null,
    val observeBottomPlayerStationLogoSettingUseCase: ObserveBottomPlayerStationLogoSettingUseCase,
    val observeBottomPlayerLogoColorsSettingUseCase: ObserveBottomPlayerLogoColorsSettingUseCase? = null,
    val observeBottomPlayerFullscreenButtonSettingUseCase: ObserveBottomPlayerFullscreenButtonSettingUseCase,
    val observeBottomPlayerFavoriteButtonSettingUseCase: ObserveBottomPlayerFavoriteButtonSettingUseCase,
    val observeBottomBarHideOnScrollSettingUseCase: ObserveBottomBarHideOnScrollSettingUseCase? = null,
    val observeBottomPlayerMinimizeOnScrollSettingUseCase: ObserveBottomPlayerMinimizeOnScrollSettingUseCase? = null,
    val observeFullScreenPlayerVisualizerSettingUseCase: ObserveFullScreenPlayerVisualizerSettingUseCase? = null,
    val observeDefaultCountryUseCase: ObserveDefaultCountryUseCase,
    val observeHomeCountryPromptDismissedUseCase: ObserveHomeCountryPromptDismissedUseCase,
    val observeRetentionNotificationsSettingUseCase: ObserveRetentionNotificationsSettingUseCase? = null,
    val observeRetentionResumeLastFavoriteSettingUseCase: ObserveRetentionResumeLastFavoriteSettingUseCase? = null,
    val observeRetentionFavoriteFiltersSettingUseCase: ObserveRetentionFavoriteFiltersSettingUseCase? = null,
    val observeRetentionUserCountrySettingUseCase: ObserveRetentionUserCountrySettingUseCase? = null,
    val observeRetentionPersonalizedSettingUseCase: ObserveRetentionPersonalizedSettingUseCase? = null,
    val observeTopBarQuickActionsUseCase: ObserveTopBarQuickActionsUseCase,
    val observeTrackArtworkSettingUseCase: ObserveTrackArtworkSettingUseCase,
    val observeTrackArtworkQualitySettingUseCase: ObserveTrackArtworkQualitySettingUseCase? = null,
    val setAutoplaySettingUseCase: SetAutoplaySettingUseCase,
    val setAlarmRadioSpeakerOnlySettingUseCase: SetAlarmRadioSpeakerOnlySettingUseCase? = null,
    val setCarModeKeepSelectionScreenAfterPlaySettingUseCase: SetCarModeKeepSelectionScreenAfterPlaySettingUseCase,
    val setContinuePlaybackAfterBluetoothDisconnectSettingUseCase: SetContinuePlaybackAfterBluetoothDisconnectSettingUseCase,
    val setPlaybackBufferMsSettingUseCase: SetPlaybackBufferMsSettingUseCase? = null,
    val setAlwaysRetryStationStreamsSettingUseCase: SetAlwaysRetryStationStreamsSettingUseCase,
    val setPreferLowBitrateStreamSettingUseCase: SetPreferLowBitrateStreamSettingUseCase,
    val setRetentionNotificationsSettingUseCase: SetRetentionNotificationsSettingUseCase? = null,
    val setRetentionResumeLastFavoriteSettingUseCase: SetRetentionResumeLastFavoriteSettingUseCase? = null,
    val setRetentionFavoriteFiltersSettingUseCase: SetRetentionFavoriteFiltersSettingUseCase? = null,
    val setRetentionUserCountrySettingUseCase: SetRetentionUserCountrySettingUseCase? = null,
    val setRetentionPersonalizedSettingUseCase: SetRetentionPersonalizedSettingUseCase? = null,
    val setShowBitrateInBottomPlayerSettingUseCase: SetShowBitrateInBottomPlayerSettingUseCase,
    val setBottomPlayerVisualizerSettingUseCase: SetBottomPlayerVisualizerSettingUseCase? = null,
    val setBottomPlayerStationLogoSettingUseCase: SetBottomPlayerStationLogoSettingUseCase,
    val setBottomPlayerLogoColorsSettingUseCase: SetBottomPlayerLogoColorsSettingUseCase? = null,
    val setBottomPlayerFullscreenButtonSettingUseCase: SetBottomPlayerFullscreenButtonSettingUseCase,
    val setBottomPlayerFavoriteButtonSettingUseCase: SetBottomPlayerFavoriteButtonSettingUseCase,
    val setBottomBarHideOnScrollSettingUseCase: SetBottomBarHideOnScrollSettingUseCase? = null,
    val setBottomPlayerMinimizeOnScrollSettingUseCase: SetBottomPlayerMinimizeOnScrollSettingUseCase? = null,
    val setFullScreenPlayerVisualizerSettingUseCase: SetFullScreenPlayerVisualizerSettingUseCase? = null,
    val setDefaultCountryUseCase: SetDefaultCountryUseCase,
    val setHomeCountryPromptDismissedUseCase: SetHomeCountryPromptDismissedUseCase,
    val setTopBarQuickActionsUseCase: SetTopBarQuickActionsUseCase,
    val setTrackArtworkSettingUseCase: SetTrackArtworkSettingUseCase,
    val setTrackArtworkQualitySettingUseCase: SetTrackArtworkQualitySettingUseCase? = null,
    val clearDefaultCountryUseCase: ClearDefaultCountryUseCase,
    val observeStationNavigationSourceSettingsUseCase: ObserveStationNavigationSourceSettingsUseCase? = null,
    val setAdaptiveStationNavigationEnabledUseCase: SetAdaptiveStationNavigationEnabledUseCase? = null,
    val setStationNavigationSourceEnabledUseCase: SetStationNavigationSourceEnabledUseCase? = null,
    val observeStartupDestinationSettingUseCase: ObserveStartupDestinationSettingUseCase? = null,
    val setStartupDestinationSettingUseCase: SetStartupDestinationSettingUseCase? = null,
    val observeSettingsPersonalizationTabSeenUseCase: ObserveSettingsPersonalizationTabSeenUseCase? = null,
    val setSettingsPersonalizationTabSeenUseCase: SetSettingsPersonalizationTabSeenUseCase? = null,
    // Accepted but not kept; the view model gets null for the catalog tab use cases.
    observeCatalogTabSettingsUseCase: ObserveCatalogTabSettingsUseCase? = null,
    setCatalogTabSettingsUseCase: SetCatalogTabSettingsUseCase? = null,
    val observeAppThemeColorSettingsUseCase: ObserveAppThemeColorSettingsUseCase? = null,
    val setAppThemeColorSettingsUseCase: SetAppThemeColorSettingsUseCase? = null,
) : ViewModelProvider.Factory {

    // ViewModelProvider calls this with the class it was asked for. Each call constructs a new
    // SettingsViewModel from the same stored use case references, so all view models built by one
    // factory share those use case instances. ViewModelProvider normally calls create only when
    // its ViewModelStore has no instance under the key. A screen therefore keeps one view model
    // across configuration changes, even though this method does no caching of its own.
    override fun <T : ViewModel> create(modelClass: java.lang.Class<T>): T {
        // The test asks whether a SettingsViewModel can be assigned to the requested type, not
        // whether the two classes are equal. For example, requesting SettingsViewModel::class.java
        // passes, and so does requesting any supertype of SettingsViewModel. Requesting a class
        // that SettingsViewModel neither is nor extends fails and falls through to the throw. This
        // test is also what makes the unchecked cast to T below hold at runtime.
        if (modelClass.isAssignableFrom(SettingsViewModel::class.java)) {
            // Every argument is named, so the order here need not match the factory's constructor
            // or SettingsViewModel's parameter list, and it does not. For example, the bottom
            // player observers come after the track artwork observers here but before them in the
            // constructor. Because the arguments are named, a renamed or removed SettingsViewModel
            // parameter breaks compilation here instead of silently shifting values into the wrong
            // slot. The result is cast to T, which the compiler cannot check but which holds
            // because of the isAssignableFrom test above.
            return SettingsViewModel(
                observeAutoplaySettingUseCase = observeAutoplaySettingUseCase,
                observeAlarmRadioSpeakerOnlySettingUseCase = observeAlarmRadioSpeakerOnlySettingUseCase,
                observeCarModeKeepSelectionScreenAfterPlaySettingUseCase = observeCarModeKeepSelectionScreenAfterPlaySettingUseCase,
                observeContinuePlaybackAfterBluetoothDisconnectSettingUseCase = observeContinuePlaybackAfterBluetoothDisconnectSettingUseCase,
                observePlaybackBufferMsSettingUseCase = observePlaybackBufferMsSettingUseCase,
                observeAlwaysRetryStationStreamsSettingUseCase = observeAlwaysRetryStationStreamsSettingUseCase,
                observePreferLowBitrateStreamSettingUseCase = observePreferLowBitrateStreamSettingUseCase,
                observeDefaultCountryUseCase = observeDefaultCountryUseCase,
                observeHomeCountryPromptDismissedUseCase = observeHomeCountryPromptDismissedUseCase,
                observeRetentionNotificationsSettingUseCase = observeRetentionNotificationsSettingUseCase,
                observeRetentionResumeLastFavoriteSettingUseCase = observeRetentionResumeLastFavoriteSettingUseCase,
                observeRetentionFavoriteFiltersSettingUseCase = observeRetentionFavoriteFiltersSettingUseCase,
                observeRetentionUserCountrySettingUseCase = observeRetentionUserCountrySettingUseCase,
                observeRetentionPersonalizedSettingUseCase = observeRetentionPersonalizedSettingUseCase,
                observeTopBarQuickActionsUseCase = observeTopBarQuickActionsUseCase,
                observeTrackArtworkSettingUseCase = observeTrackArtworkSettingUseCase,
                observeTrackArtworkQualitySettingUseCase = observeTrackArtworkQualitySettingUseCase,
                observeShowBitrateInBottomPlayerSettingUseCase = observeShowBitrateInBottomPlayerSettingUseCase,
                observeBottomPlayerVisualizerSettingUseCase = observeBottomPlayerVisualizerSettingUseCase,
                observeBottomPlayerStationLogoSettingUseCase = observeBottomPlayerStationLogoSettingUseCase,
                observeBottomPlayerLogoColorsSettingUseCase = observeBottomPlayerLogoColorsSettingUseCase,
                observeBottomPlayerFullscreenButtonSettingUseCase = observeBottomPlayerFullscreenButtonSettingUseCase,
                observeBottomPlayerFavoriteButtonSettingUseCase = observeBottomPlayerFavoriteButtonSettingUseCase,
                observeBottomBarHideOnScrollSettingUseCase = observeBottomBarHideOnScrollSettingUseCase,
                observeBottomPlayerMinimizeOnScrollSettingUseCase = observeBottomPlayerMinimizeOnScrollSettingUseCase,
                observeFullScreenPlayerVisualizerSettingUseCase = observeFullScreenPlayerVisualizerSettingUseCase,
                setAutoplaySettingUseCase = setAutoplaySettingUseCase,
                setAlarmRadioSpeakerOnlySettingUseCase = setAlarmRadioSpeakerOnlySettingUseCase,
                setCarModeKeepSelectionScreenAfterPlaySettingUseCase = setCarModeKeepSelectionScreenAfterPlaySettingUseCase,
                setContinuePlaybackAfterBluetoothDisconnectSettingUseCase = setContinuePlaybackAfterBluetoothDisconnectSettingUseCase,
                setPlaybackBufferMsSettingUseCase = setPlaybackBufferMsSettingUseCase,
                setAlwaysRetryStationStreamsSettingUseCase = setAlwaysRetryStationStreamsSettingUseCase,
                setPreferLowBitrateStreamSettingUseCase = setPreferLowBitrateStreamSettingUseCase,
                setRetentionNotificationsSettingUseCase = setRetentionNotificationsSettingUseCase,
                setRetentionResumeLastFavoriteSettingUseCase = setRetentionResumeLastFavoriteSettingUseCase,
                setRetentionFavoriteFiltersSettingUseCase = setRetentionFavoriteFiltersSettingUseCase,
                setRetentionUserCountrySettingUseCase = setRetentionUserCountrySettingUseCase,
                setRetentionPersonalizedSettingUseCase = setRetentionPersonalizedSettingUseCase,
                setShowBitrateInBottomPlayerSettingUseCase = setShowBitrateInBottomPlayerSettingUseCase,
                setBottomPlayerVisualizerSettingUseCase = setBottomPlayerVisualizerSettingUseCase,
                setBottomPlayerStationLogoSettingUseCase = setBottomPlayerStationLogoSettingUseCase,
                setBottomPlayerLogoColorsSettingUseCase = setBottomPlayerLogoColorsSettingUseCase,
                setBottomPlayerFullscreenButtonSettingUseCase = setBottomPlayerFullscreenButtonSettingUseCase,
                setBottomPlayerFavoriteButtonSettingUseCase = setBottomPlayerFavoriteButtonSettingUseCase,
                setBottomBarHideOnScrollSettingUseCase = setBottomBarHideOnScrollSettingUseCase,
                setBottomPlayerMinimizeOnScrollSettingUseCase = setBottomPlayerMinimizeOnScrollSettingUseCase,
                setFullScreenPlayerVisualizerSettingUseCase = setFullScreenPlayerVisualizerSettingUseCase,
                setDefaultCountryUseCase = setDefaultCountryUseCase,
                setHomeCountryPromptDismissedUseCase = setHomeCountryPromptDismissedUseCase,
                setTopBarQuickActionsUseCase = setTopBarQuickActionsUseCase,
                setTrackArtworkSettingUseCase = setTrackArtworkSettingUseCase,
                setTrackArtworkQualitySettingUseCase = setTrackArtworkQualitySettingUseCase,
                clearDefaultCountryUseCase = clearDefaultCountryUseCase,
                observeStationNavigationSourceSettingsUseCase = observeStationNavigationSourceSettingsUseCase,
                setAdaptiveStationNavigationEnabledUseCase = setAdaptiveStationNavigationEnabledUseCase,
                setStationNavigationSourceEnabledUseCase = setStationNavigationSourceEnabledUseCase,
                observeStartupDestinationSettingUseCase = observeStartupDestinationSettingUseCase,
                setStartupDestinationSettingUseCase = setStartupDestinationSettingUseCase,
                observeSettingsPersonalizationTabSeenUseCase = observeSettingsPersonalizationTabSeenUseCase,
                setSettingsPersonalizationTabSeenUseCase = setSettingsPersonalizationTabSeenUseCase,
                observeCatalogTabSettingsUseCase = null,
                setCatalogTabSettingsUseCase = null,
                observeAppThemeColorSettingsUseCase = observeAppThemeColorSettingsUseCase,
                setAppThemeColorSettingsUseCase = setAppThemeColorSettingsUseCase,
            ) as T
        }
        // Reached for any class that fails the test above, and nothing is built in that case. The
        // message does not name the requested class, so the caller's stack trace is the way to
        // find out which request asked for the wrong type.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
