/*
 * Exposes the app's settings to the UI as StateFlows and writes user changes back through injected
 * use cases. Each observe use case's flow becomes a StateFlow in viewModelScope with a fixed
 * initial value. That StateFlow collects only while someone is collecting it and stops 5 seconds
 * after the last collector leaves. Many use cases are optional: a missing observe use case is
 * replaced by a one-value flow of that setting's default, and most setters return early when their
 * set use case is missing. Setters launch fire-and-forget coroutines and never change exposed
 * state themselves, so the UI sees a change only when the observed flow emits it.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.player.StationNavigationSourceSettings
import com.garrorel.pcradio.domain.settings.AppThemeColorSettings
import com.garrorel.pcradio.domain.settings.CatalogTabSettings
import com.garrorel.pcradio.domain.settings.ClearDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.DefaultCountry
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
import com.garrorel.pcradio.domain.settings.StartupDestination
import com.garrorel.pcradio.domain.settings.TopBarQuickAction
import com.garrorel.pcradio.domain.settings.TrackArtworkQuality
import com.garrorel.pcradio.domain.settings.normalizeTopBarQuickActionsSelection
import com.garrorel.pcradio.domain.support.BuildSupportEmailUseCase
import com.garrorel.pcradio.domain.support.SupportDiagnostics
import com.garrorel.pcradio.domain.support.SupportEmail
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Plain constructor parameters, without val, are read only by the property initializers below,
 * while the private vals are kept for the methods. Required parameters have no default, so the
 * ViewModel cannot be built without them. The nullable parameters default to null, which switches
 * the matching StateFlow to a constant fallback and, in most cases, turns the matching setter into
 * a no-op.
 */
class SettingsViewModel(
    observeAutoplaySettingUseCase: ObserveAutoplaySettingUseCase,
    observeAlarmRadioSpeakerOnlySettingUseCase: ObserveAlarmRadioSpeakerOnlySettingUseCase? = null,
    observeCarModeKeepSelectionScreenAfterPlaySettingUseCase: ObserveCarModeKeepSelectionScreenAfterPlaySettingUseCase,
    observeContinuePlaybackAfterBluetoothDisconnectSettingUseCase: ObserveContinuePlaybackAfterBluetoothDisconnectSettingUseCase,
    observePlaybackBufferMsSettingUseCase: ObservePlaybackBufferMsSettingUseCase? = null,
    observeAlwaysRetryStationStreamsSettingUseCase: ObserveAlwaysRetryStationStreamsSettingUseCase,
    observePreferLowBitrateStreamSettingUseCase: ObservePreferLowBitrateStreamSettingUseCase,
    observeDefaultCountryUseCase: ObserveDefaultCountryUseCase,
    private val observeHomeCountryPromptDismissedUseCase: ObserveHomeCountryPromptDismissedUseCase,
    observeRetentionNotificationsSettingUseCase: ObserveRetentionNotificationsSettingUseCase? = null,
    observeRetentionResumeLastFavoriteSettingUseCase: ObserveRetentionResumeLastFavoriteSettingUseCase? = null,
    observeRetentionFavoriteFiltersSettingUseCase: ObserveRetentionFavoriteFiltersSettingUseCase? = null,
    observeRetentionUserCountrySettingUseCase: ObserveRetentionUserCountrySettingUseCase? = null,
    observeRetentionPersonalizedSettingUseCase: ObserveRetentionPersonalizedSettingUseCase? = null,
    observeTopBarQuickActionsUseCase: ObserveTopBarQuickActionsUseCase,
    observeTrackArtworkSettingUseCase: ObserveTrackArtworkSettingUseCase,
    observeTrackArtworkQualitySettingUseCase: ObserveTrackArtworkQualitySettingUseCase? = null,
    observeShowBitrateInBottomPlayerSettingUseCase: ObserveShowBitrateInBottomPlayerSettingUseCase? = null,
    observeBottomPlayerVisualizerSettingUseCase: ObserveBottomPlayerVisualizerSettingUseCase? = null,
    observeBottomPlayerStationLogoSettingUseCase: ObserveBottomPlayerStationLogoSettingUseCase? = null,
    observeBottomPlayerLogoColorsSettingUseCase: ObserveBottomPlayerLogoColorsSettingUseCase? = null,
    observeBottomPlayerFullscreenButtonSettingUseCase: ObserveBottomPlayerFullscreenButtonSettingUseCase? = null,
    observeBottomPlayerFavoriteButtonSettingUseCase: ObserveBottomPlayerFavoriteButtonSettingUseCase? = null,
    observeBottomBarHideOnScrollSettingUseCase: ObserveBottomBarHideOnScrollSettingUseCase? = null,
    observeBottomPlayerMinimizeOnScrollSettingUseCase: ObserveBottomPlayerMinimizeOnScrollSettingUseCase? = null,
    observeFullScreenPlayerVisualizerSettingUseCase: ObserveFullScreenPlayerVisualizerSettingUseCase? = null,
    private val setAutoplaySettingUseCase: SetAutoplaySettingUseCase,
    private val setAlarmRadioSpeakerOnlySettingUseCase: SetAlarmRadioSpeakerOnlySettingUseCase? = null,
    private val setCarModeKeepSelectionScreenAfterPlaySettingUseCase: SetCarModeKeepSelectionScreenAfterPlaySettingUseCase,
    private val setContinuePlaybackAfterBluetoothDisconnectSettingUseCase: SetContinuePlaybackAfterBluetoothDisconnectSettingUseCase,
    private val setPlaybackBufferMsSettingUseCase: SetPlaybackBufferMsSettingUseCase? = null,
    private val setAlwaysRetryStationStreamsSettingUseCase: SetAlwaysRetryStationStreamsSettingUseCase,
    private val setPreferLowBitrateStreamSettingUseCase: SetPreferLowBitrateStreamSettingUseCase,
    private val setRetentionNotificationsSettingUseCase: SetRetentionNotificationsSettingUseCase? = null,
    private val setRetentionResumeLastFavoriteSettingUseCase: SetRetentionResumeLastFavoriteSettingUseCase? = null,
    private val setRetentionFavoriteFiltersSettingUseCase: SetRetentionFavoriteFiltersSettingUseCase? = null,
    private val setRetentionUserCountrySettingUseCase: SetRetentionUserCountrySettingUseCase? = null,
    private val setRetentionPersonalizedSettingUseCase: SetRetentionPersonalizedSettingUseCase? = null,
    private val setShowBitrateInBottomPlayerSettingUseCase: SetShowBitrateInBottomPlayerSettingUseCase? = null,
    private val setBottomPlayerVisualizerSettingUseCase: SetBottomPlayerVisualizerSettingUseCase? = null,
    private val setBottomPlayerStationLogoSettingUseCase: SetBottomPlayerStationLogoSettingUseCase? = null,
    private val setBottomPlayerLogoColorsSettingUseCase: SetBottomPlayerLogoColorsSettingUseCase? = null,
    private val setBottomPlayerFullscreenButtonSettingUseCase: SetBottomPlayerFullscreenButtonSettingUseCase? = null,
    private val setBottomPlayerFavoriteButtonSettingUseCase: SetBottomPlayerFavoriteButtonSettingUseCase? = null,
    private val setBottomBarHideOnScrollSettingUseCase: SetBottomBarHideOnScrollSettingUseCase? = null,
    private val setBottomPlayerMinimizeOnScrollSettingUseCase: SetBottomPlayerMinimizeOnScrollSettingUseCase? = null,
    private val setFullScreenPlayerVisualizerSettingUseCase: SetFullScreenPlayerVisualizerSettingUseCase? = null,
    private val setDefaultCountryUseCase: SetDefaultCountryUseCase,
    private val setHomeCountryPromptDismissedUseCase: SetHomeCountryPromptDismissedUseCase,
    private val setTopBarQuickActionsUseCase: SetTopBarQuickActionsUseCase,
    private val setTrackArtworkSettingUseCase: SetTrackArtworkSettingUseCase,
    private val setTrackArtworkQualitySettingUseCase: SetTrackArtworkQualitySettingUseCase? = null,
    private val clearDefaultCountryUseCase: ClearDefaultCountryUseCase,
    observeStationNavigationSourceSettingsUseCase: ObserveStationNavigationSourceSettingsUseCase? = null,
    private val setAdaptiveStationNavigationEnabledUseCase: SetAdaptiveStationNavigationEnabledUseCase? = null,
    private val setStationNavigationSourceEnabledUseCase: SetStationNavigationSourceEnabledUseCase? = null,
    observeStartupDestinationSettingUseCase: ObserveStartupDestinationSettingUseCase? = null,
    private val setStartupDestinationSettingUseCase: SetStartupDestinationSettingUseCase? = null,
    observeSettingsPersonalizationTabSeenUseCase: ObserveSettingsPersonalizationTabSeenUseCase? = null,
    private val setSettingsPersonalizationTabSeenUseCase: SetSettingsPersonalizationTabSeenUseCase? = null,
    observeCatalogTabSettingsUseCase: ObserveCatalogTabSettingsUseCase? = null,
    setCatalogTabSettingsUseCase: SetCatalogTabSettingsUseCase? = null,
    observeAppThemeColorSettingsUseCase: ObserveAppThemeColorSettingsUseCase? = null,
    private val setAppThemeColorSettingsUseCase: SetAppThemeColorSettingsUseCase? = null,
) : ViewModel() {
    // This reads false until the first stored value arrives. WhileSubscribed(5_000) keeps the
    // upstream collection running for 5 seconds after the last collector goes away, so a quick
    // configuration change re-subscribes without restarting the observe flow. The last value stays
    // in the StateFlow even after collection stops.
    val autoplayOnStart: StateFlow<Boolean> = observeAutoplaySettingUseCase()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = false,
        )

    // When the observe use case is absent, flowOf(false) emits once and completes, so the
    // StateFlow holds false for the ViewModel's whole life, the same as its initial value. The
    // same shape repeats for every optional setting below, each with its own default.
    val isAlarmRadioSpeakerOnlyEnabled: StateFlow<Boolean> = (observeAlarmRadioSpeakerOnlySettingUseCase?.invoke()
        ?: flowOf(false))
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = false,
        )

    // Unlike most Boolean settings here, the placeholder is true, so a screen that reads this
    // before the first emission acts as if the selection screen is kept after play.
    val isCarModeKeepSelectionScreenAfterPlayEnabled: StateFlow<Boolean> =
        observeCarModeKeepSelectionScreenAfterPlaySettingUseCase()
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = true,
            )

    // The use case is required, so there is no fallback flow; false is only the placeholder shown
    // before the first emission.
    val continuePlaybackAfterBluetoothDisconnect: StateFlow<Boolean> =
        observeContinuePlaybackAfterBluetoothDisconnectSettingUseCase()
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = false,
            )

    // The value is in milliseconds. Both the fallback emission and the placeholder are 60_000,
    // which is 60 seconds, so without the use case this reads 60_000 at all times.
    val playbackBufferMs: StateFlow<Int> = (observePlaybackBufferMsSettingUseCase?.invoke()
        ?: flowOf(60_000))
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = 60_000,
        )

    // The placeholder is true, so before the stored value arrives the UI treats stream retry as
    // switched on.
    val alwaysRetryStationStreams: StateFlow<Boolean> = observeAlwaysRetryStationStreamsSettingUseCase()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = true,
        )

    // The use case is required and the placeholder is false, so the low-bitrate preference reads
    // as off until the stored value is emitted.
    val preferLowBitrateStream: StateFlow<Boolean> = observePreferLowBitrateStreamSettingUseCase()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = false,
        )

    // Without the use case, a default-constructed StationNavigationSourceSettings serves both as
    // the single fallback emission and as the initial value. A StateFlow skips an emission equal
    // to its current value, so whether collectors see that fallback emission at all depends on how
    // StationNavigationSourceSettings defines equality.
    val stationNavigationSourceSettings: StateFlow<StationNavigationSourceSettings> =
        (observeStationNavigationSourceSettingsUseCase?.invoke() ?: flowOf(StationNavigationSourceSettings()))
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = StationNavigationSourceSettings(),
            )

    // null covers both "no country stored" and "not read yet"; collectors cannot tell these two
    // cases apart.
    val defaultCountry: StateFlow<DefaultCountry?> = observeDefaultCountryUseCase()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = null,
        )

    // This is derived from the defaultCountry StateFlow rather than from the use case again, so
    // collecting it subscribes to defaultCountry and reuses that single upstream collection. A
    // stored country whose name is "Spain" yields "Spain", and a null country yields null.
    val defaultCountryName: StateFlow<String?> = defaultCountry
        .map { it?.name }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = null,
        )

    // The placeholder is true, so artwork counts as enabled until the stored value is emitted.
    val isTrackArtworkEnabled: StateFlow<Boolean> = observeTrackArtworkSettingUseCase()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = true,
        )

    // TrackArtworkQuality.default is used for the absent-use-case fallback and again before the
    // first emission, so readers never see a missing quality.
    val trackArtworkQuality: StateFlow<TrackArtworkQuality> = (observeTrackArtworkQualitySettingUseCase?.invoke()
        ?: flowOf(TrackArtworkQuality.default))
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = TrackArtworkQuality.default,
        )

    // All five retention flags from here on fall back to true when their observe use case is
    // absent, so a missing use case reads as enabled, and each placeholder is also true.
    val isRetentionNotificationsEnabled: StateFlow<Boolean> = (observeRetentionNotificationsSettingUseCase?.invoke()
        ?: flowOf(true))
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = true,
        )

    // The same fallback and placeholder rule as the other retention flags applies here: true in
    // both cases.
    val isRetentionResumeLastFavoriteEnabled: StateFlow<Boolean> =
        (observeRetentionResumeLastFavoriteSettingUseCase?.invoke() ?: flowOf(true))
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = true,
            )

    val isRetentionFavoriteFiltersEnabled: StateFlow<Boolean> = (observeRetentionFavoriteFiltersSettingUseCase?.invoke()
        ?: flowOf(true))
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = true,
        )

    val isRetentionUserCountryEnabled: StateFlow<Boolean> = (observeRetentionUserCountrySettingUseCase?.invoke()
        ?: flowOf(true))
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = true,
        )

    val isRetentionPersonalizedEnabled: StateFlow<Boolean> = (observeRetentionPersonalizedSettingUseCase?.invoke()
        ?: flowOf(true))
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = true,
        )

    // Among the bottom player flags, most fall back to true; only the fullscreen button and
    // minimize-on-scroll flags fall back to false.
    val isBottomPlayerBitrateVisible: StateFlow<Boolean> = (observeShowBitrateInBottomPlayerSettingUseCase?.invoke()
        ?: flowOf(true))
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = true,
        )

    // The fallback and the placeholder are both true, so the visualizer shows until a stored false
    // is emitted.
    val isBottomPlayerVisualizerVisible: StateFlow<Boolean> = (observeBottomPlayerVisualizerSettingUseCase?.invoke()
        ?: flowOf(true))
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = true,
        )

    val isBottomPlayerStationLogoVisible: StateFlow<Boolean> = (observeBottomPlayerStationLogoSettingUseCase?.invoke()
        ?: flowOf(true))
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = true,
        )

    val isBottomPlayerLogoColorsEnabled: StateFlow<Boolean> = (observeBottomPlayerLogoColorsSettingUseCase?.invoke()
        ?: flowOf(true))
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = true,
        )

    // This is one of the two bottom player flags whose fallback and placeholder are false, so the
    // button stays hidden unless a stored true is emitted.
    val isBottomPlayerFullscreenButtonVisible: StateFlow<Boolean> =
        (observeBottomPlayerFullscreenButtonSettingUseCase?.invoke() ?: flowOf(false))
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = false,
            )

    // The fallback and the placeholder are true, unlike the fullscreen button flag just above.
    val isBottomPlayerFavoriteButtonVisible: StateFlow<Boolean> =
        (observeBottomPlayerFavoriteButtonSettingUseCase?.invoke() ?: flowOf(true))
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = true,
            )

    val isBottomBarHideOnScrollEnabled: StateFlow<Boolean> = (observeBottomBarHideOnScrollSettingUseCase?.invoke()
        ?: flowOf(true))
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = true,
        )

    // Like the fullscreen button flag, this defaults to false both as fallback and as placeholder.
    val isBottomPlayerMinimizeOnScrollEnabled: StateFlow<Boolean> =
        (observeBottomPlayerMinimizeOnScrollSettingUseCase?.invoke() ?: flowOf(false))
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = false,
            )

    // The full-screen visualizer flag defaults to true in both cases, like the bottom player
    // visualizer.
    val isFullScreenPlayerVisualizerVisible: StateFlow<Boolean> = (observeFullScreenPlayerVisualizerSettingUseCase?.invoke()
        ?: flowOf(true))
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = true,
        )

    // This starts as an empty set. There is no fallback flow because the use case is required.
    // Sets arrive exactly as the observe flow emits them, and setTopBarQuickActions normalizes a
    // selection before it is stored.
    val topBarQuickActions: StateFlow<Set<TopBarQuickAction>> = observeTopBarQuickActionsUseCase()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptySet(),
        )

    // StartupDestination.default serves as both the fallback emission and the placeholder, so this
    // value is never null.
    val startupDestination: StateFlow<StartupDestination> = (observeStartupDestinationSettingUseCase?.invoke()
        ?: flowOf(StartupDestination.default))
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = StartupDestination.default,
        )

    // null until the stored value arrives; without the use case the tab counts as seen
    val isSettingsPersonalizationTabSeen: StateFlow<Boolean?> =
        observeSettingsPersonalizationTabSeenUseCase?.invoke()
            ?.stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = null,
            )
            ?: flowOf(true).stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = true,
            )

    // Catalog tabs always use the default settings
    val catalogTabSettings: StateFlow<CatalogTabSettings> = flowOf(CatalogTabSettings())
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = CatalogTabSettings(),
        )

    // Theme colors fall back to a default-constructed AppThemeColorSettings.
    // setAppThemeColorSettings writes a whole settings object at a time.
    val appThemeColorSettings: StateFlow<AppThemeColorSettings> =
        (observeAppThemeColorSettingsUseCase?.invoke() ?: flowOf(AppThemeColorSettings()))
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = AppThemeColorSettings(),
            )

    // This starts false, so the prompt stays hidden until the stored dismissed flag has been read;
    // users who already dismissed it never see it appear. Only the init block writes this value.
    private val homeCountryPromptVisible = MutableStateFlow(false)
    // This is a read-only view for the UI. Unlike the settings above, it is not tied to
    // subscribers and does not follow later changes of the dismissed flag.
    val isHomeCountryPromptVisible: StateFlow<Boolean> = homeCountryPromptVisible.asStateFlow()

    init {
        viewModelScope.launch {
            // first() takes a single emission and then stops collecting, so this is a one-shot
            // snapshot taken at construction. If the ViewModel is cleared before the flag arrives,
            // the coroutine is cancelled and the prompt stays hidden.
            val dismissed = observeHomeCountryPromptDismissedUseCase().first()
            // The value is inverted: dismissed = true leaves the prompt hidden, and dismissed =
            // false makes it visible.
            homeCountryPromptVisible.value = !dismissed
        }
    }

    // The write runs in viewModelScope, so it is cancelled if the ViewModel is cleared first.
    // autoplayOnStart changes only when its observe flow emits the new value, not when this call
    // returns.
    fun setAutoplayOnStart(enabled: Boolean) {
        viewModelScope.launch {
            setAutoplaySettingUseCase(enabled)
        }
    }

    // `?: return` leaves the function before anything is launched when the use case is absent. In
    // that case the call has no effect, and isAlarmRadioSpeakerOnlyEnabled stays at its fallback
    // false.
    fun setAlarmRadioSpeakerOnlyEnabled(enabled: Boolean) {
        (setAlarmRadioSpeakerOnlySettingUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                // The use case is captured by the let lambda, so the launched coroutine never
                // re-reads the nullable property.
                useCase(enabled)
            }
        }
    }

    // The use case is required, so there is no null check and a coroutine is always launched.
    fun setCarModeKeepSelectionScreenAfterPlayEnabled(enabled: Boolean) {
        viewModelScope.launch {
            setCarModeKeepSelectionScreenAfterPlaySettingUseCase(enabled)
        }
    }

    // This is a required use case like the one above. The StateFlow follows the stored value once
    // its flow emits.
    fun setContinuePlaybackAfterBluetoothDisconnect(enabled: Boolean) {
        viewModelScope.launch {
            setContinuePlaybackAfterBluetoothDisconnectSettingUseCase(enabled)
        }
    }

    // No range check happens here: any Int, including 0 or a negative number, reaches the use case
    // as given. Without the use case the call does nothing, and playbackBufferMs keeps reading
    // 60_000.
    fun setPlaybackBufferMs(bufferMs: Int) {
        (setPlaybackBufferMsSettingUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                useCase(bufferMs)
            }
        }
    }

    // The use case is required. alwaysRetryStationStreams shows true until its flow reports the
    // stored value.
    fun setAlwaysRetryStationStreams(enabled: Boolean) {
        viewModelScope.launch {
            setAlwaysRetryStationStreamsSettingUseCase(enabled)
        }
    }

    // The use case is required. preferLowBitrateStream updates only through its observe flow.
    fun setPreferLowBitrateStream(enabled: Boolean) {
        viewModelScope.launch {
            setPreferLowBitrateStreamSettingUseCase(enabled)
        }
    }

    // Unlike the other optional setters, this one launches a coroutine even when the use case is
    // absent; the ?.invoke then does nothing, so the visible result is the same no-op.
    fun setAdaptiveStationNavigationEnabled(enabled: Boolean) {
        viewModelScope.launch {
            setAdaptiveStationNavigationEnabledUseCase?.invoke(enabled)
        }
    }

    // This toggles one StationNavigationSource at a time. The change reaches
    // stationNavigationSourceSettings only through that flow's next emission.
    fun setStationNavigationSourceEnabled(
        source: StationNavigationSource,
        enabled: Boolean,
    ) {
        (setStationNavigationSourceEnabledUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                useCase(source, enabled)
            }
        }
    }

    // The retention setters share one shape: an absent use case means a return before any launch,
    // so the toggle has no effect and the flag keeps reading its fallback true.
    fun setRetentionNotificationsEnabled(enabled: Boolean) {
        (setRetentionNotificationsSettingUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                useCase(enabled)
            }
        }
    }

    // This follows the same early-return shape as the other retention setters.
    fun setRetentionResumeLastFavoriteEnabled(enabled: Boolean) {
        (setRetentionResumeLastFavoriteSettingUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                useCase(enabled)
            }
        }
    }

    fun setRetentionFavoriteFiltersEnabled(enabled: Boolean) {
        (setRetentionFavoriteFiltersSettingUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                useCase(enabled)
            }
        }
    }

    // Without the use case this is a no-op, and isRetentionUserCountryEnabled stays true.
    fun setRetentionUserCountryEnabled(enabled: Boolean) {
        (setRetentionUserCountrySettingUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                useCase(enabled)
            }
        }
    }

    // Without the use case this is a no-op, and isRetentionPersonalizedEnabled stays true.
    fun setRetentionPersonalizedEnabled(enabled: Boolean) {
        (setRetentionPersonalizedSettingUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                useCase(enabled)
            }
        }
    }

    // This writes the value that isBottomPlayerBitrateVisible reads, and it returns early when the
    // set use case is absent.
    fun setShowBitrateInBottomPlayer(enabled: Boolean) {
        (setShowBitrateInBottomPlayerSettingUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                useCase(enabled)
            }
        }
    }

    // The bottom player setters from here on return before launching when their use case is
    // absent, leaving the matching StateFlow at its fallback.
    fun setBottomPlayerVisualizerVisible(enabled: Boolean) {
        (setBottomPlayerVisualizerSettingUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                useCase(enabled)
            }
        }
    }

    fun setBottomPlayerStationLogoVisible(enabled: Boolean) {
        (setBottomPlayerStationLogoSettingUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                useCase(enabled)
            }
        }
    }

    // This is the same early-return shape; without the use case, logo colors keep reading true.
    fun setBottomPlayerLogoColorsEnabled(enabled: Boolean) {
        (setBottomPlayerLogoColorsSettingUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                useCase(enabled)
            }
        }
    }

    fun setBottomPlayerFavoriteButtonVisible(enabled: Boolean) {
        (setBottomPlayerFavoriteButtonSettingUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                useCase(enabled)
            }
        }
    }

    fun setBottomBarHideOnScrollEnabled(enabled: Boolean) {
        (setBottomBarHideOnScrollSettingUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                useCase(enabled)
            }
        }
    }

    // This is the same early-return shape; without the use case, minimize-on-scroll keeps reading
    // false.
    fun setBottomPlayerMinimizeOnScrollEnabled(enabled: Boolean) {
        (setBottomPlayerMinimizeOnScrollSettingUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                useCase(enabled)
            }
        }
    }

    // This is the same early-return shape; without the use case, the full-screen visualizer keeps
    // reading true.
    fun setFullScreenPlayerVisualizerVisible(enabled: Boolean) {
        (setFullScreenPlayerVisualizerSettingUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                useCase(enabled)
            }
        }
    }

    // Writes true at most once per known state. It returns early when the set use case is absent
    // or when the observed value is already true.
    fun markSettingsPersonalizationTabSeen() {
        val useCase = setSettingsPersonalizationTabSeenUseCase ?: return
        // A null value (not loaded yet, or nothing is collecting the StateFlow) and a false value
        // both fall through to the write. Two quick calls before the stored value arrives can each
        // launch a write of true. When the observe use case is absent, the value is the fallback
        // true, so nothing is written.
        if (isSettingsPersonalizationTabSeen.value == true) {
            return
        }
        viewModelScope.launch {
            // Only true is ever written here; nothing in this ViewModel sets the flag back to
            // false.
            useCase(true)
        }
    }

    // The full AppThemeColorSettings object is passed on as given. With no use case, the call
    // returns before launching.
    fun setAppThemeColorSettings(settings: AppThemeColorSettings) {
        (setAppThemeColorSettingsUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                useCase(settings)
            }
        }
    }

    // No validation happens here. defaultCountry and defaultCountryName update only when the
    // observe flow emits the stored country.
    fun setDefaultCountry(defaultCountry: DefaultCountry) {
        viewModelScope.launch {
            setDefaultCountryUseCase(defaultCountry)
        }
    }

    fun setTrackArtworkEnabled(
        enabled: Boolean,
        onUpdated: (() -> Unit)? = null,
    ) {
        // onUpdated runs inside the coroutine after the suspending write returns, on
        // viewModelScope's main-thread dispatcher. If the write throws, or the scope is cancelled
        // first, the callback is not called.
        viewModelScope.launch {
            setTrackArtworkSettingUseCase(enabled)
            onUpdated?.invoke()
        }
    }

    // With no quality use case, the function returns before launching, so onUpdated is never
    // called; a caller that waits on it gets no signal.
    fun setTrackArtworkQuality(
        quality: TrackArtworkQuality,
        onUpdated: (() -> Unit)? = null,
    ) {
        (setTrackArtworkQualitySettingUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                useCase(quality)
                // The callback runs only after the quality has been handed to the use case, as in
                // setTrackArtworkEnabled.
                onUpdated?.invoke()
            }
        }
    }

    // Clearing uses its own use case because setDefaultCountry takes a non-null country.
    // defaultCountry reads null, and defaultCountryName reads null, once the flow emits.
    fun clearDefaultCountry() {
        viewModelScope.launch {
            clearDefaultCountryUseCase()
        }
    }

    fun setTopBarQuickActions(actions: Set<TopBarQuickAction>) {
        viewModelScope.launch {
            // The raw selection goes through normalizeTopBarQuickActionsSelection first. What gets
            // stored, and later emitted by topBarQuickActions, is that function's result rather
            // than the set as passed.
            setTopBarQuickActionsUseCase(normalizeTopBarQuickActionsSelection(actions))
        }
    }

    // Without the use case this is a no-op, and startupDestination stays at
    // StartupDestination.default.
    fun setStartupDestination(destination: StartupDestination) {
        (setStartupDestinationSettingUseCase ?: return).let { useCase ->
            viewModelScope.launch {
                useCase(destination)
            }
        }
    }

    internal fun createSupportEmail(
        diagnostics: SupportDiagnostics,
        recipientEmail: String,
    ): SupportEmail {
        // Builds the email synchronously on the caller's thread, creating a new
        // BuildSupportEmailUseCase on each call. It reads no ViewModel state and launches no
        // coroutine, and internal visibility limits it to this module.
        return BuildSupportEmailUseCase().invoke(
            diagnostics = diagnostics,
            recipientEmail = recipientEmail,
        )
    }
}
