/*
 * Declares the stored app preferences for playback, the bottom and full-screen player, track
 * artwork, theme colors, quick actions, retention notifications, car mode, volume, buffering,
 * station navigation and sound mode. ImportAppSettingsBackupUseCase calls many of the setters in
 * turn, and ObserveSoundProcessingModeStateUseCase combines the sound-mode Flow with premium
 * status. The interface states no value ranges or defaults, so those come from the implementation.
 */
package com.garrorel.pcradio.domain.settings

import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.player.StationNavigationSourceSettings
import kotlinx.coroutines.flow.Flow

/**
 * Most settings come as a triple: a Flow to observe changes, a suspending get for a one-off read,
 * and a suspending set. Several settings expose only part of the triple, so check each one before
 * relying on a read or a write.
 */
interface SettingsRepository {

    /**
     * This is the only nullable setting, so both observers and getDefaultCountry can yield null.
     */
    fun observeDefaultCountry(): Flow<DefaultCountry?>

    suspend fun getDefaultCountry(): DefaultCountry?

    suspend fun setDefaultCountry(country: DefaultCountry)

    /**
     * Default country has both a setter and a separate clear call. Clearing therefore does not go
     * through setDefaultCountry.
     */
    suspend fun clearDefaultCountry()

    /**
     * The value is never null. StartupDestination.fromStorageKey maps unknown keys to HOME, while
     * the importer uses the OrNull lookup and skips them.
     */
    fun observeStartupDestination(): Flow<StartupDestination>

    suspend fun getStartupDestination(): StartupDestination

    suspend fun setStartupDestination(startupDestination: StartupDestination)

    /**
     * The home-country prompt flag has no one-off getter. It can only be observed or set.
     */
    fun observeHomeCountryPromptDismissed(): Flow<Boolean>

    suspend fun setHomeCountryPromptDismissed(dismissed: Boolean)

    fun observeShowBitrateInBottomPlayer(): Flow<Boolean>

    suspend fun getShowBitrateInBottomPlayer(): Boolean

    suspend fun setShowBitrateInBottomPlayer(showBitrate: Boolean)

    fun observeBottomBarHideOnScroll(): Flow<Boolean>

    suspend fun getBottomBarHideOnScroll(): Boolean

    suspend fun setBottomBarHideOnScroll(hideOnScroll: Boolean)

    fun observeBottomPlayerFavoriteButton(): Flow<Boolean>

    suspend fun getBottomPlayerFavoriteButton(): Boolean

    suspend fun setBottomPlayerFavoriteButton(showFavoriteButton: Boolean)

    fun observeBottomPlayerMinimizeOnScroll(): Flow<Boolean>

    suspend fun getBottomPlayerMinimizeOnScroll(): Boolean

    suspend fun setBottomPlayerMinimizeOnScroll(minimizeOnScroll: Boolean)

    /**
     * The fullscreen-button flag is observe-only here, with no get or set.
     */
    fun observeBottomPlayerFullscreenButton(): Flow<Boolean>

    fun observeBottomPlayerStationLogo(): Flow<Boolean>

    suspend fun getBottomPlayerStationLogo(): Boolean

    suspend fun setBottomPlayerStationLogo(showStationLogo: Boolean)

    fun observeBottomPlayerLogoColors(): Flow<Boolean>

    suspend fun getBottomPlayerLogoColors(): Boolean

    suspend fun setBottomPlayerLogoColors(useLogoColors: Boolean)

    fun observeBottomPlayerVisualizer(): Flow<Boolean>

    suspend fun getBottomPlayerVisualizer(): Boolean

    suspend fun setBottomPlayerVisualizer(showBottomPlayerVisualizer: Boolean)

    fun observeFullScreenPlayerVisualizer(): Flow<Boolean>

    suspend fun getFullScreenPlayerVisualizer(): Boolean

    suspend fun setFullScreenPlayerVisualizer(showFullScreenPlayerVisualizer: Boolean)

    /**
     * The bottom-bar, recent-stations and similar-stations flags have only observe and set, so a
     * one-off read has to take a value from the Flow.
     */
    fun observeBottomPlayerBottomBar(): Flow<Boolean>

    suspend fun setBottomPlayerBottomBar(enabled: Boolean)

    fun observeFullScreenPlayerRecentStations(): Flow<Boolean>

    suspend fun setFullScreenPlayerRecentStations(enabled: Boolean)

    fun observeFullScreenPlayerSimilarStations(): Flow<Boolean>

    suspend fun setFullScreenPlayerSimilarStations(enabled: Boolean)

    /**
     * The quality carries the artwork pixel size: 600 for STANDARD and 1200 for HIGH.
     */
    fun observeTrackArtworkQuality(): Flow<TrackArtworkQuality>

    suspend fun getTrackArtworkQuality(): TrackArtworkQuality

    suspend fun setTrackArtworkQuality(trackArtworkQuality: TrackArtworkQuality)

    fun observeTrackArtworkEnabled(): Flow<Boolean>

    suspend fun getTrackArtworkEnabled(): Boolean

    suspend fun setTrackArtworkEnabled(isTrackArtworkEnabled: Boolean)

    fun observeAppThemeColorSettings(): Flow<AppThemeColorSettings>

    /**
     * The backup importer reads this first, so imported light or dark colors are converted against
     * the current settings before the set call.
     */
    suspend fun getAppThemeColorSettings(): AppThemeColorSettings

    suspend fun setAppThemeColorSettings(appThemeColorSettings: AppThemeColorSettings)

    /**
     * Being a Set, each action appears at most once, and the type promises no order.
     */
    fun observeTopBarQuickActions(): Flow<Set<TopBarQuickAction>>

    /**
     * The read and write signatures accept a Set of any TopBarQuickAction subtype. The observe Flow
     * is typed as Set<TopBarQuickAction>.
     */
    suspend fun getTopBarQuickActions(): Set<TopBarQuickAction>

    /**
     * The importer passes only actions whose storage keys were recognized, so an empty set can be
     * written here.
     */
    suspend fun setTopBarQuickActions(quickActions: Set<TopBarQuickAction>)

    fun observePreferLowBitrateStream(): Flow<Boolean>

    suspend fun getPreferLowBitrateStream(): Boolean

    suspend fun setPreferLowBitrateStream(preferLowBitrateStream: Boolean)

    fun observeAutoplayOnStart(): Flow<Boolean>

    suspend fun getAutoplayOnStart(): Boolean

    suspend fun setAutoplayOnStart(autoplayOnStart: Boolean)

    /**
     * The four per-trigger flags that follow match the four RetentionNotificationTrigger entries,
     * and each is read and written separately from the master switch.
     */
    fun observeRetentionFavoriteFiltersEnabled(): Flow<Boolean>

    suspend fun getRetentionFavoriteFiltersEnabled(): Boolean

    suspend fun setRetentionFavoriteFiltersEnabled(enabled: Boolean)

    fun observeRetentionResumeLastFavoriteEnabled(): Flow<Boolean>

    suspend fun getRetentionResumeLastFavoriteEnabled(): Boolean

    suspend fun setRetentionResumeLastFavoriteEnabled(enabled: Boolean)

    fun observeRetentionUserCountryEnabled(): Flow<Boolean>

    suspend fun getRetentionUserCountryEnabled(): Boolean

    suspend fun setRetentionUserCountryEnabled(enabled: Boolean)

    fun observeRetentionPersonalizedEnabled(): Flow<Boolean>

    suspend fun getRetentionPersonalizedEnabled(): Boolean

    suspend fun setRetentionPersonalizedEnabled(enabled: Boolean)

    fun observeRetentionNotificationsEnabled(): Flow<Boolean>

    suspend fun getRetentionNotificationsEnabled(): Boolean

    suspend fun setRetentionNotificationsEnabled(enabled: Boolean)

    /**
     * The personalization-tab-seen flag, like the home-country prompt flag, has no one-off getter.
     */
    fun observeSettingsPersonalizationTabSeen(): Flow<Boolean>

    suspend fun setSettingsPersonalizationTabSeen(seen: Boolean)

    fun observeAlarmRadioSpeakerOnly(): Flow<Boolean>

    suspend fun getAlarmRadioSpeakerOnly(): Boolean

    suspend fun setAlarmRadioSpeakerOnly(speakerOnly: Boolean)

    fun observeAlwaysRetryStationStreams(): Flow<Boolean>

    suspend fun getAlwaysRetryStationStreams(): Boolean

    suspend fun setAlwaysRetryStationStreams(alwaysRetry: Boolean)

    fun observeContinuePlaybackAfterBluetoothDisconnect(): Flow<Boolean>

    suspend fun getContinuePlaybackAfterBluetoothDisconnect(): Boolean

    suspend fun setContinuePlaybackAfterBluetoothDisconnect(continuePlayback: Boolean)

    /**
     * Car-mode volume has no observe Flow, so a change reaches callers only through a new get.
     */
    suspend fun getCarModeVolumeFraction(): Float

    /**
     * No range is stated for the fraction. The importer writes it only when the backup wrapper
     * holds a value.
     */
    suspend fun setCarModeVolumeFraction(volumeFraction: Float)

    fun observeCarModeKeepSelectionScreenAfterPlay(): Flow<Boolean>

    suspend fun getCarModeKeepSelectionScreenAfterPlay(): Boolean

    suspend fun setCarModeKeepSelectionScreenAfterPlay(keepSelectionScreen: Boolean)

    /**
     * The car-mode artwork-effect flag also has only get and set, with no Flow.
     */
    suspend fun getCarModeBackgroundArtworkEffectEnabled(): Boolean

    suspend fun setCarModeBackgroundArtworkEffectEnabled(enabled: Boolean)

    /**
     * App volume is a float fraction and, unlike car-mode volume, it can be observed.
     */
    fun observeAppVolumeFraction(): Flow<Float>

    suspend fun getAppVolumeFraction(): Float

    /**
     * No range is stated, and the importer passes the backup value through unchanged.
     */
    suspend fun setAppVolumeFraction(volumeFraction: Float)

    /**
     * The buffer length is an int in milliseconds, as the name says.
     */
    fun observePlaybackBufferMs(): Flow<Int>

    suspend fun getPlaybackBufferMs(): Int

    /**
     * The importer writes the backup's buffer length as given, with no clamping before the call.
     */
    suspend fun setPlaybackBufferMs(bufferMs: Int)

    /**
     * Maps each StationNavigationSource to whether it is enabled.
     */
    fun observeStationNavigationSourceSettings(): Flow<StationNavigationSourceSettings>

    suspend fun getStationNavigationSourceSettings(): StationNavigationSourceSettings

    /**
     * Changes one source's flag rather than replacing the whole map.
     */
    suspend fun setStationNavigationSourceEnabled(source: StationNavigationSource, enabled: Boolean)

    /**
     * The adaptive-navigation switch is a separate call from the per-source flags in the map.
     */
    suspend fun setAdaptiveStationNavigationEnabled(enabled: Boolean)

    /**
     * The stored value is the user's selection and may be ADVANCED even when playback falls back
     * to STANDARD without premium.
     */
    fun observeSoundLibraryMode(): Flow<SoundLibraryMode>

    suspend fun getSoundLibraryMode(): SoundLibraryMode

    /**
     * The importer maps backup keys with SoundLibraryMode.fromStorageKey, so an unrecognized key
     * is saved as STANDARD.
     */
    suspend fun setSoundLibraryMode(mode: SoundLibraryMode)
}
