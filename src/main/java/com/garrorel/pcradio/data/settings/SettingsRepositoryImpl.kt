/*
 * Stores the app's user settings in a Preferences DataStore and exposes each one as a Flow, a
 * one-shot getter and a setter. Each observe function maps `dataStore.data` to one value and
 * substitutes a default when the key is absent. Each get function takes the first emission of the
 * matching observer, so getters and observers share the same defaults and clamping. Setters go
 * through `dataStore.edit`, which applies its block as one transaction, so settings spread over
 * several keys are written together. Enum-like settings are stored as storage-key strings, and
 * theme palettes as one text string each, handled by the parse and serialize helpers at the end.
 */
package com.garrorel.pcradio.data.settings

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.player.StationNavigationSourceSettings
import com.garrorel.pcradio.domain.settings.AppThemeColorKey
import com.garrorel.pcradio.domain.settings.AppThemeColorSettings
import com.garrorel.pcradio.domain.settings.DefaultCountry
import com.garrorel.pcradio.domain.settings.SettingsRepository
import com.garrorel.pcradio.domain.settings.SoundLibraryMode
import com.garrorel.pcradio.domain.settings.StartupDestination
import com.garrorel.pcradio.domain.settings.TopBarQuickAction
import com.garrorel.pcradio.domain.settings.TrackArtworkQuality
import com.garrorel.pcradio.domain.settings.normalizeAppThemeColorSettings
import com.garrorel.pcradio.domain.settings.normalizeTopBarQuickActionsSelection
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import java.io.IOException

/**
 * Keeps no setting values in fields; every read and write goes to the injected store, so the store
 * is the single source of truth.
 */
class SettingsRepositoryImpl(
    private val dataStore: DataStore<Preferences>
) : SettingsRepository {

    /**
     * The strings passed to these key factories are the names on disk. Renaming one leaves the old
     * value unread, and that setting falls back to its default. Internal keys are visible
     * elsewhere in the module; private ones are used only inside this class.
     */
    internal val autoplayKey = booleanPreferencesKey("autoplay_last_on_start")
    /**
     * Written only by setAutoplayOnStart, which stores the same value here as in autoplayKey.
     */
    internal val autoplayExplicitOptInKey = booleanPreferencesKey("autoplay_last_on_start_user_enabled_v2")
    internal val continuePlaybackAfterBluetoothDisconnectKey =
        booleanPreferencesKey("continue_playback_after_bluetooth_disconnect")
    internal val alarmRadioSpeakerOnlyKey =
        booleanPreferencesKey("alarm_radio_speaker_only")
    /**
     * Read with a default of 120_000 and not clamped on read. setPlaybackBufferMs clamps every
     * write to 4_000..120_000.
     */
    internal val playbackBufferMsKey = intPreferencesKey("playback_buffer_ms")
    internal val soundLibraryModeKey = stringPreferencesKey("sound_library_mode")
    internal val defaultCountryIdKey = intPreferencesKey("default_country_id")
    internal val defaultCountryNameKey = stringPreferencesKey("default_country_name")
    internal val defaultCountryStationsKey = intPreferencesKey("default_country_stations")
    internal val defaultCountryFlagUrlKey = stringPreferencesKey("default_country_flag_url")
    internal val homeCountryPromptDismissedKey = booleanPreferencesKey("home_country_prompt_dismissed")
    internal val trackArtworkEnabledKey = booleanPreferencesKey("track_artwork_enabled")
    internal val trackArtworkQualityKey = stringPreferencesKey("track_artwork_quality")
    internal val retentionNotificationsEnabledKey =
        booleanPreferencesKey("retention_notifications_enabled")
    internal val retentionResumeLastFavoriteEnabledKey =
        booleanPreferencesKey("retention_resume_last_favorite_enabled")
    internal val retentionFavoriteFiltersEnabledKey =
        booleanPreferencesKey("retention_favorite_filters_enabled")
    internal val retentionUserCountryEnabledKey =
        booleanPreferencesKey("retention_user_country_enabled")
    internal val retentionPersonalizedEnabledKey =
        booleanPreferencesKey("retention_personalized_enabled")
    /**
     * Holds the storage keys of the selected quick actions. Its meaning depends on
     * topBarQuickActionsConfiguredKey: while that flag is unset, the defaults apply and this set
     * is ignored.
     */
    internal val topBarQuickActionsKey =
        stringSetPreferencesKey("top_bar_quick_actions")
    /**
     * Separates "never configured" (use the defaults) from "configured, possibly to nothing" (use
     * the stored set, even when it is missing).
     */
    internal val topBarQuickActionsConfiguredKey =
        booleanPreferencesKey("top_bar_quick_actions_configured")
    internal val carModeKeepSelectionScreenAfterPlayKey =
        booleanPreferencesKey("car_mode_keep_selection_screen_after_play")
    internal val carModeBackgroundArtworkEffectEnabledKey =
        booleanPreferencesKey("car_mode_background_artwork_effect_enabled")
    /**
     * Volume is stored as a fraction. Both the reader and the writer clamp it to 0..1, and an
     * absent value reads as 0.5.
     */
    internal val appVolumeFractionKey = floatPreferencesKey("app_player_volume_fraction")
    internal val carModeVolumeFractionKey = floatPreferencesKey("car_mode_volume_fraction")
    internal val alwaysRetryStationStreamsKey =
        booleanPreferencesKey("always_retry_station_streams")
    internal val preferLowBitrateStreamKey =
        booleanPreferencesKey("prefer_low_bitrate_stream")
    /**
     * Written only by setAdaptiveStationNavigationEnabled. setStationNavigationSourceEnabled has
     * no branch for it.
     */
    private val adaptiveStationNavigationEnabledKey =
        booleanPreferencesKey("station_navigation_adaptive_enabled")
    internal val stationNavigationHistoryEnabledKey =
        booleanPreferencesKey("station_navigation_history_enabled")
    internal val stationNavigationFavoritesEnabledKey =
        booleanPreferencesKey("station_navigation_favorites_enabled")
    internal val stationNavigationRecommendedEnabledKey =
        booleanPreferencesKey("station_navigation_recommended_enabled")
    internal val showBitrateInBottomPlayerKey =
        booleanPreferencesKey("show_bitrate_in_bottom_player")
    internal val showBottomPlayerVisualizerKey =
        booleanPreferencesKey("show_visualizer_in_bottom_player")
    internal val showBottomPlayerStationLogoKey =
        booleanPreferencesKey("show_station_logo_in_bottom_player")
    internal val bottomPlayerLogoColorsKey =
        booleanPreferencesKey("bottom_player_logo_colors")
    internal val showBottomPlayerFullscreenButtonKey =
        booleanPreferencesKey("show_fullscreen_button_in_bottom_player")
    internal val showBottomPlayerFavoriteButtonKey =
        booleanPreferencesKey("show_favorite_button_in_bottom_player")
    internal val bottomBarHideOnScrollKey =
        booleanPreferencesKey("bottom_bar_hide_on_scroll")
    internal val bottomPlayerMinimizeOnScrollKey =
        booleanPreferencesKey("bottom_player_minimize_on_scroll")
    internal val showFullScreenPlayerVisualizerKey =
        booleanPreferencesKey("show_visualizer_in_fullscreen_player")
    private val showBottomPlayerBottomBarKey = booleanPreferencesKey("show_bottom_player_bottom_bar")
    private val showFullScreenPlayerRecentStationsKey =
        booleanPreferencesKey("show_recent_stations_in_fullscreen_player")
    private val showFullScreenPlayerSimilarStationsKey =
        booleanPreferencesKey("show_similar_stations_in_fullscreen_player")
    internal val startupDestinationKey = stringPreferencesKey("startup_destination")
    internal val settingsPersonalizationTabSeenKey =
        booleanPreferencesKey("settings_personalization_tab_seen")
    private val mainDrawerAboutExpandedKey =
        booleanPreferencesKey("main_drawer_about_expanded")
    private val catalogTabsOrderKey = stringPreferencesKey("catalog_tabs_order")
    private val catalogTabsEnabledKey = stringPreferencesKey("catalog_tabs_enabled")
    private val catalogTabsEntryOrderKey = stringPreferencesKey("catalog_tabs_entry_order")
    private val catalogTabsCustomGenresKey = stringPreferencesKey("catalog_tabs_custom_genres")
    private val catalogTabsCustomEnabledKey = stringPreferencesKey("catalog_tabs_custom_enabled")
    /**
     * Each of these holds one palette, serialized by serializeAppThemeColors and read back by
     * parseAppThemeColors.
     */
    internal val appThemeLightColorsKey = stringPreferencesKey("app_theme_light_colors")
    internal val appThemeDarkColorsKey = stringPreferencesKey("app_theme_dark_colors")

    /**
     * All get functions follow this pattern: first() suspends until DataStore emits its current
     * snapshot, takes that value, and then stops collecting.
     */
    override suspend fun getPlaybackBufferMs(): Int {
        return observePlaybackBufferMs().first()
    }

    override fun observePlaybackBufferMs(): Flow<Int> = dataStore.data
        .map { prefs -> prefs[playbackBufferMsKey] ?: 120_000 }

    /**
     * The clamp applies on write only. For example, 500 is stored as 4_000, 200_000 as 120_000,
     * and 30_000 is kept as is.
     */
    override suspend fun setPlaybackBufferMs(bufferMs: Int) {
        dataStore.edit { prefs ->
            prefs[playbackBufferMsKey] = bufferMs.coerceIn(4_000, 120_000)
        }
    }

    /**
     * Because the observer reads through preferencesFlow, an IOException while reading makes this
     * return false instead of throwing.
     */
    override suspend fun getAutoplayOnStart(): Boolean {
        return observeAutoplayOnStart().first()
    }

    /**
     * This is the only observer that uses preferencesFlow. Every other observer reads
     * `dataStore.data` directly, so read errors reach its collectors.
     */
    override fun observeAutoplayOnStart(): Flow<Boolean> = preferencesFlow()
        .map { prefs ->
            prefs[autoplayKey] ?: false
        }

    /**
     * Both keys are set in the same edit, so once this call returns they hold the same value.
     */
    override suspend fun setAutoplayOnStart(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[autoplayKey] = enabled
            // Records that the value was chosen by the user
            prefs[autoplayExplicitOptInKey] = enabled
        }
    }

    override suspend fun getContinuePlaybackAfterBluetoothDisconnect(): Boolean {
        return observeContinuePlaybackAfterBluetoothDisconnect().first()
    }

    /**
     * Defaults to true, so playback continues after a disconnect until the user turns this off.
     */
    override fun observeContinuePlaybackAfterBluetoothDisconnect(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[continuePlaybackAfterBluetoothDisconnectKey] ?: true
        }

    override suspend fun setContinuePlaybackAfterBluetoothDisconnect(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[continuePlaybackAfterBluetoothDisconnectKey] = enabled
        }
    }

    override suspend fun getAlwaysRetryStationStreams(): Boolean {
        return observeAlwaysRetryStationStreams().first()
    }

    override fun observeAlwaysRetryStationStreams(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[alwaysRetryStationStreamsKey] ?: false
        }

    override suspend fun setAlwaysRetryStationStreams(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[alwaysRetryStationStreamsKey] = enabled
        }
    }

    override suspend fun getPreferLowBitrateStream(): Boolean {
        return observePreferLowBitrateStream().first()
    }

    override fun observePreferLowBitrateStream(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[preferLowBitrateStreamKey] ?: false
        }

    override suspend fun setPreferLowBitrateStream(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[preferLowBitrateStreamKey] = enabled
        }
    }

    override suspend fun getAlarmRadioSpeakerOnly(): Boolean {
        return observeAlarmRadioSpeakerOnly().first()
    }

    override fun observeAlarmRadioSpeakerOnly(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[alarmRadioSpeakerOnlyKey] ?: false
        }

    override suspend fun setAlarmRadioSpeakerOnly(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[alarmRadioSpeakerOnlyKey] = enabled
        }
    }

    override suspend fun getStationNavigationSourceSettings(): StationNavigationSourceSettings {
        return observeStationNavigationSourceSettings().first()
    }

    /**
     * All four flags default to true, so any key that was never written counts as enabled.
     */
    override fun observeStationNavigationSourceSettings(): Flow<StationNavigationSourceSettings> =
        dataStore.data.map { prefs ->
            StationNavigationSourceSettings(
                isAdaptiveEnabled = prefs[adaptiveStationNavigationEnabledKey] ?: true,
                isHistoryEnabled = prefs[stationNavigationHistoryEnabledKey] ?: true,
                isFavoritesEnabled = prefs[stationNavigationFavoritesEnabledKey] ?: true,
                isRecommendedEnabled = prefs[stationNavigationRecommendedEnabledKey] ?: true
            )
        }

    /**
     * Maps each source to its own flag key inside a single edit.
     */
    override suspend fun setStationNavigationSourceEnabled(
        source: StationNavigationSource,
        enabled: Boolean
    ) {
        dataStore.edit { prefs ->
            val key = when (source) {
                StationNavigationSource.HISTORY -> stationNavigationHistoryEnabledKey
                StationNavigationSource.FAVORITES -> stationNavigationFavoritesEnabledKey
                StationNavigationSource.RECOMMENDED -> stationNavigationRecommendedEnabledKey
                // The COUNTRY source has no stored flag. `return@edit` leaves the block without
                // touching prefs, so this call changes nothing for COUNTRY. The `when` has no else
                // branch, so any new source must be handled here before this compiles.
                StationNavigationSource.COUNTRY -> return@edit
            }
            prefs[key] = enabled
        }
    }

    override suspend fun setAdaptiveStationNavigationEnabled(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[adaptiveStationNavigationEnabledKey] = enabled
        }
    }

    /**
     * The display toggles below use different defaults: bitrate, favorite button, hide-on-scroll
     * and minimize-on-scroll are off when unset, while visualizer, station logo, logo colors and
     * fullscreen button are on.
     */
    override fun observeShowBitrateInBottomPlayer(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[showBitrateInBottomPlayerKey] ?: false
        }

    override fun observeBottomPlayerVisualizer(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[showBottomPlayerVisualizerKey] ?: true
        }

    override fun observeBottomPlayerStationLogo(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[showBottomPlayerStationLogoKey] ?: true
        }

    override fun observeBottomPlayerLogoColors(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[bottomPlayerLogoColorsKey] ?: true
        }

    override fun observeBottomPlayerFullscreenButton(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[showBottomPlayerFullscreenButtonKey] ?: true
        }

    override fun observeBottomPlayerFavoriteButton(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[showBottomPlayerFavoriteButtonKey] ?: false
        }

    override fun observeBottomBarHideOnScroll(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[bottomBarHideOnScrollKey] ?: false
        }

    override fun observeBottomPlayerMinimizeOnScroll(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[bottomPlayerMinimizeOnScrollKey] ?: false
        }

    override fun observeCarModeKeepSelectionScreenAfterPlay(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[carModeKeepSelectionScreenAfterPlayKey] ?: false
        }

    /**
     * This function and observeCarModeVolumeFraction carry no `override`, so they are reachable
     * only through this class type. The matching get functions call them.
     */
    fun observeCarModeBackgroundArtworkEffectEnabled(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[carModeBackgroundArtworkEffectEnabledKey] ?: true
        }

    /**
     * Clamping on read keeps the result in 0..1 even if a stored value lies outside that range.
     * For example, a stored 1.4 reads as 1.0, and a missing key reads as 0.5.
     */
    fun observeCarModeVolumeFraction(): Flow<Float> = dataStore.data
        .map { prefs ->
            prefs[carModeVolumeFractionKey]?.coerceIn(0f, 1f) ?: 0.5f
        }

    override fun observeFullScreenPlayerVisualizer(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[showFullScreenPlayerVisualizerKey] ?: true
        }

    /**
     * A missing key passes null into fromStorageKey, which decides what destination that yields.
     */
    override fun observeStartupDestination(): Flow<StartupDestination> = dataStore.data
        .map { prefs ->
            StartupDestination.fromStorageKey(prefs[startupDestinationKey])
        }

    override suspend fun getStartupDestination(): StartupDestination {
        return observeStartupDestination().first()
    }

    override fun observeSettingsPersonalizationTabSeen(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[settingsPersonalizationTabSeenKey] ?: false
        }

    override suspend fun getShowBitrateInBottomPlayer(): Boolean {
        return observeShowBitrateInBottomPlayer().first()
    }

    override suspend fun setShowBitrateInBottomPlayer(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[showBitrateInBottomPlayerKey] = enabled
        }
    }

    override fun observeSoundLibraryMode(): Flow<SoundLibraryMode> = dataStore.data
        .map { prefs ->
            SoundLibraryMode.fromStorageKey(prefs[soundLibraryModeKey])
        }

    override suspend fun getSoundLibraryMode(): SoundLibraryMode {
        return observeSoundLibraryMode().first()
    }

    override suspend fun getDefaultCountry(): DefaultCountry? {
        return observeDefaultCountry().first()
    }

    /**
     * Emits null unless both an id and a non-blank name are stored. Partial data, such as id 5
     * with a whitespace-only name, counts as no country.
     */
    override fun observeDefaultCountry(): Flow<DefaultCountry?> = dataStore.data
        .map { prefs ->
            val id = prefs[defaultCountryIdKey] ?: return@map null
            // orEmpty makes a missing name and a whitespace-only name fall into the same ifBlank
            // branch, which exits the map lambda with null.
            val name = prefs[defaultCountryNameKey].orEmpty().ifBlank { return@map null }
            // The station count falls back to 0 when absent, and flagUrl stays nullable.
            DefaultCountry(
                id = id,
                name = name,
                stationsCount = prefs[defaultCountryStationsKey] ?: 0,
                flagUrl = prefs[defaultCountryFlagUrlKey]
            )
        }

    override fun observeHomeCountryPromptDismissed(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[homeCountryPromptDismissedKey] ?: false
        }

    /**
     * All fields are written in one edit, so observeDefaultCountry never sees a new id paired with
     * an old name.
     */
    override suspend fun setDefaultCountry(country: DefaultCountry) {
        dataStore.edit { prefs ->
            prefs[defaultCountryIdKey] = country.id
            prefs[defaultCountryNameKey] = country.name
            prefs[defaultCountryStationsKey] = country.stationsCount
            val flagUrl = country.flagUrl
            // The flag key is removed when flagUrl is null, so a flag left over from a previously
            // chosen country does not stay attached.
            if (flagUrl != null) {
                prefs[defaultCountryFlagUrlKey] = flagUrl
            } else {
                prefs.remove(defaultCountryFlagUrlKey)
            }
        }
    }

    /**
     * Removing the id alone would already make the observer emit null. The other three keys are
     * cleared too, so nothing from the old country remains stored.
     */
    override suspend fun clearDefaultCountry() {
        dataStore.edit { prefs ->
            prefs.remove(defaultCountryIdKey)
            prefs.remove(defaultCountryNameKey)
            prefs.remove(defaultCountryStationsKey)
            prefs.remove(defaultCountryFlagUrlKey)
        }
    }

    override suspend fun setHomeCountryPromptDismissed(dismissed: Boolean) {
        dataStore.edit { prefs ->
            prefs[homeCountryPromptDismissedKey] = dismissed
        }
    }

    override suspend fun getTrackArtworkEnabled(): Boolean {
        return observeTrackArtworkEnabled().first()
    }

    override fun observeTrackArtworkEnabled(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[trackArtworkEnabledKey] ?: true
        }

    override suspend fun setTrackArtworkEnabled(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[trackArtworkEnabledKey] = enabled
        }
    }

    override fun observeTrackArtworkQuality(): Flow<TrackArtworkQuality> = dataStore.data
        .map { prefs ->
            TrackArtworkQuality.fromStorageKey(prefs[trackArtworkQualityKey])
        }

    override suspend fun getTrackArtworkQuality(): TrackArtworkQuality {
        return observeTrackArtworkQuality().first()
    }

    override suspend fun setTrackArtworkQuality(quality: TrackArtworkQuality) {
        dataStore.edit { prefs ->
            prefs[trackArtworkQualityKey] = quality.storageKey
        }
    }

    override suspend fun getRetentionNotificationsEnabled(): Boolean {
        return observeRetentionNotificationsEnabled().first()
    }

    override fun observeRetentionNotificationsEnabled(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[retentionNotificationsEnabledKey] ?: true
        }

    override suspend fun setRetentionNotificationsEnabled(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[retentionNotificationsEnabledKey] = enabled
        }
    }

    override suspend fun getRetentionResumeLastFavoriteEnabled(): Boolean {
        return observeRetentionResumeLastFavoriteEnabled().first()
    }

    override fun observeRetentionResumeLastFavoriteEnabled(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[retentionResumeLastFavoriteEnabledKey] ?: true
        }

    override suspend fun setRetentionResumeLastFavoriteEnabled(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[retentionResumeLastFavoriteEnabledKey] = enabled
        }
    }

    override suspend fun getRetentionFavoriteFiltersEnabled(): Boolean {
        return observeRetentionFavoriteFiltersEnabled().first()
    }

    override fun observeRetentionFavoriteFiltersEnabled(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[retentionFavoriteFiltersEnabledKey] ?: true
        }

    override suspend fun setRetentionFavoriteFiltersEnabled(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[retentionFavoriteFiltersEnabledKey] = enabled
        }
    }

    override suspend fun getRetentionUserCountryEnabled(): Boolean {
        return observeRetentionUserCountryEnabled().first()
    }

    override fun observeRetentionUserCountryEnabled(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[retentionUserCountryEnabledKey] ?: true
        }

    override suspend fun setRetentionUserCountryEnabled(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[retentionUserCountryEnabledKey] = enabled
        }
    }

    override suspend fun getRetentionPersonalizedEnabled(): Boolean {
        return observeRetentionPersonalizedEnabled().first()
    }

    override fun observeRetentionPersonalizedEnabled(): Flow<Boolean> = dataStore.data
        .map { prefs ->
            prefs[retentionPersonalizedEnabledKey] ?: true
        }

    override suspend fun setRetentionPersonalizedEnabled(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[retentionPersonalizedEnabledKey] = enabled
        }
    }

    override suspend fun getTopBarQuickActions(): Set<TopBarQuickAction> {
        return observeTopBarQuickActions().first()
    }

    /**
     * Returns TopBarQuickAction.defaultSelection until a selection has been saved at least once.
     * After that, it returns the normalized stored set.
     */
    override fun observeTopBarQuickActions(): Flow<Set<TopBarQuickAction>> = dataStore.data
        .map { prefs ->
            val configured = prefs[topBarQuickActionsConfiguredKey] ?: false
            // Storage keys that fromStorageKey does not recognize are dropped by mapNotNull. When
            // the key is missing, stored is null.
            val stored = prefs[topBarQuickActionsKey]
                ?.mapNotNull(TopBarQuickAction::fromStorageKey)
                ?.toSet()

            // If configured is false, the result is always the defaults, whatever is stored. If
            // configured is true and the set key is absent, orEmpty turns it into an empty set
            // before normalization.
            if (configured) normalizeTopBarQuickActionsSelection(stored.orEmpty()) else TopBarQuickAction.defaultSelection
        }

    override suspend fun setTopBarQuickActions(actions: Set<TopBarQuickAction>) {
        // The selection is normalized before it is stored, so reading it back applies the same
        // rule to the same input.
        val normalized = normalizeTopBarQuickActionsSelection(actions)
        dataStore.edit { prefs ->
            prefs[topBarQuickActionsConfiguredKey] = true
            if (normalized.isEmpty()) {
                prefs.remove(topBarQuickActionsKey)
            } else {
                // mapTo(linkedSetOf()) keeps the iteration order of the normalized set.
                prefs[topBarQuickActionsKey] = normalized.mapTo(linkedSetOf()) { it.storageKey }
            }
        }
    }

    override suspend fun getCarModeKeepSelectionScreenAfterPlay(): Boolean {
        return observeCarModeKeepSelectionScreenAfterPlay().first()
    }

    override suspend fun setCarModeKeepSelectionScreenAfterPlay(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[carModeKeepSelectionScreenAfterPlayKey] = enabled
        }
    }

    override suspend fun getCarModeBackgroundArtworkEffectEnabled(): Boolean {
        return observeCarModeBackgroundArtworkEffectEnabled().first()
    }

    override suspend fun setCarModeBackgroundArtworkEffectEnabled(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[carModeBackgroundArtworkEffectEnabledKey] = enabled
        }
    }

    override suspend fun getCarModeVolumeFraction(): Float {
        return observeCarModeVolumeFraction().first()
    }

    /**
     * Clamped on write as well as on read. For example, -0.2 is stored as 0.0.
     */
    override suspend fun setCarModeVolumeFraction(fraction: Float) {
        dataStore.edit { prefs ->
            prefs[carModeVolumeFractionKey] = fraction.coerceIn(0f, 1f)
        }
    }

    override suspend fun getAppVolumeFraction(): Float {
        return observeAppVolumeFraction().first()
    }

    /**
     * Same clamping and 0.5 default as the car-mode volume, but on its own key.
     */
    override fun observeAppVolumeFraction(): Flow<Float> = dataStore.data
        .map { prefs ->
            prefs[appVolumeFractionKey]?.coerceIn(0f, 1f) ?: 0.5f
        }

    override suspend fun setAppVolumeFraction(fraction: Float) {
        dataStore.edit { prefs ->
            prefs[appVolumeFractionKey] = fraction.coerceIn(0f, 1f)
        }
    }

    override suspend fun getBottomPlayerVisualizer(): Boolean {
        return observeBottomPlayerVisualizer().first()
    }

    override suspend fun setBottomPlayerVisualizer(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[showBottomPlayerVisualizerKey] = enabled
        }
    }

    override suspend fun getBottomPlayerStationLogo(): Boolean {
        return observeBottomPlayerStationLogo().first()
    }

    override suspend fun setBottomPlayerStationLogo(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[showBottomPlayerStationLogoKey] = enabled
        }
    }

    override suspend fun getBottomPlayerLogoColors(): Boolean {
        return observeBottomPlayerLogoColors().first()
    }

    override suspend fun setBottomPlayerLogoColors(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[bottomPlayerLogoColorsKey] = enabled
        }
    }

    override suspend fun getBottomPlayerFavoriteButton(): Boolean {
        return observeBottomPlayerFavoriteButton().first()
    }

    override suspend fun setBottomPlayerFavoriteButton(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[showBottomPlayerFavoriteButtonKey] = enabled
        }
    }

    override suspend fun getBottomBarHideOnScroll(): Boolean {
        return observeBottomBarHideOnScroll().first()
    }

    override suspend fun setBottomBarHideOnScroll(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[bottomBarHideOnScrollKey] = enabled
        }
    }

    override suspend fun getBottomPlayerMinimizeOnScroll(): Boolean {
        return observeBottomPlayerMinimizeOnScroll().first()
    }

    override suspend fun setBottomPlayerMinimizeOnScroll(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[bottomPlayerMinimizeOnScrollKey] = enabled
        }
    }

    override suspend fun getFullScreenPlayerVisualizer(): Boolean {
        return observeFullScreenPlayerVisualizer().first()
    }

    override suspend fun setFullScreenPlayerVisualizer(enabled: Boolean) {
        dataStore.edit { prefs ->
            prefs[showFullScreenPlayerVisualizerKey] = enabled
        }
    }

    /**
     * These three toggles use private keys, default to true, and have no get function in this
     * class.
     */
    override fun observeBottomPlayerBottomBar(): Flow<Boolean> =
        dataStore.data.map { prefs -> prefs[showBottomPlayerBottomBarKey] ?: true }

    override suspend fun setBottomPlayerBottomBar(enabled: Boolean) {
        dataStore.edit { prefs -> prefs[showBottomPlayerBottomBarKey] = enabled }
    }

    override fun observeFullScreenPlayerRecentStations(): Flow<Boolean> =
        dataStore.data.map { prefs -> prefs[showFullScreenPlayerRecentStationsKey] ?: true }

    override suspend fun setFullScreenPlayerRecentStations(enabled: Boolean) {
        dataStore.edit { prefs -> prefs[showFullScreenPlayerRecentStationsKey] = enabled }
    }

    override fun observeFullScreenPlayerSimilarStations(): Flow<Boolean> =
        dataStore.data.map { prefs -> prefs[showFullScreenPlayerSimilarStationsKey] ?: true }

    override suspend fun setFullScreenPlayerSimilarStations(enabled: Boolean) {
        dataStore.edit { prefs -> prefs[showFullScreenPlayerSimilarStationsKey] = enabled }
    }

    override suspend fun setStartupDestination(destination: StartupDestination) {
        dataStore.edit { prefs ->
            prefs[startupDestinationKey] = destination.storageKey
        }
    }

    override suspend fun setSettingsPersonalizationTabSeen(seen: Boolean) {
        dataStore.edit { prefs ->
            prefs[settingsPersonalizationTabSeenKey] = seen
        }
    }

    override suspend fun setSoundLibraryMode(mode: SoundLibraryMode) {
        dataStore.edit { prefs ->
            prefs[soundLibraryModeKey] = mode.storageKey
        }
    }

    override suspend fun getAppThemeColorSettings(): AppThemeColorSettings {
        return observeAppThemeColorSettings().first()
    }

    /**
     * A missing string parses to an empty map. normalizeAppThemeColorSettings then decides the
     * palettes that result, and it runs on both read and write.
     */
    override fun observeAppThemeColorSettings(): Flow<AppThemeColorSettings> = dataStore.data
        .map { prefs ->
            normalizeAppThemeColorSettings(
                lightColors = parseAppThemeColors(prefs[appThemeLightColorsKey].orEmpty()),
                darkColors = parseAppThemeColors(prefs[appThemeDarkColorsKey].orEmpty())
            )
        }

    /**
     * The settings are normalized before serializing, so the stored strings already hold the
     * normalized palettes.
     */
    override suspend fun setAppThemeColorSettings(settings: AppThemeColorSettings) {
        val normalized = normalizeAppThemeColorSettings(
            lightColors = settings.lightColors,
            darkColors = settings.darkColors
        )

        // Both palettes are written in one edit, so observers never see a new light palette
        // alongside an old dark one.
        dataStore.edit { prefs ->
            prefs[appThemeLightColorsKey] = serializeAppThemeColors(normalized.lightColors)
            prefs[appThemeDarkColorsKey] = serializeAppThemeColors(normalized.darkColors)
        }
    }

    /**
     * Only IOException is replaced by a single emptyPreferences emission, which makes every key
     * read as its default. After that the flow completes and stops delivering updates. Any other
     * exception is rethrown to the collector.
     */
    private fun preferencesFlow(): Flow<Preferences> = dataStore.data
        .catch { exception ->
            if (exception is IOException) emit(emptyPreferences()) else throw exception
        }

    // Parses "key:AARRGGBB" entries separated by commas, skipping unknown keys and invalid values
    internal fun parseAppThemeColors(raw: String): Map<AppThemeColorKey, Int> {
        // Returns an empty map early for blank input, without splitting.
        if (raw.isBlank()) return emptyMap()

        return raw
            .split(",")
            .mapNotNull { token ->
                val key = token.substringBefore(":", missingDelimiterValue = "").trim()
                val value = token.substringAfter(":", missingDelimiterValue = "").trim()
                val colorKey = AppThemeColorKey.fromStorageKey(key) ?: return@mapNotNull null
                // Parsing goes through Long because an 8-digit value with the top bit set exceeds
                // Int. For example, "FF112233" parses to 4279312947, and toInt keeps the same bits
                // as -15654349.
                val colorValue = value.toLongOrNull(radix = 16)?.toInt() ?: return@mapNotNull null
                colorKey to colorValue
            }
            .toMap()
    }

    /**
     * Iterates AppThemeColorKey.defaultOrder, so output order is fixed and keys missing from the
     * map are skipped. The entries are joined with commas, matching the format parseAppThemeColors
     * splits.
     */
    private fun serializeAppThemeColors(colors: Map<AppThemeColorKey, Int>): String {
        return AppThemeColorKey.defaultOrder.mapNotNull { key ->
            colors[key]?.let { color ->
                "${key.storageKey}:${color.toUInt().toString(16).uppercase().padStart(8, '0')}"
            }
        }.joinToString(",")
    }
}
