/*
 * Applies each section of an imported settings backup by writing its non-null values through the
 * matching repository and counting what it wrote. A field left null is skipped and counts nothing,
 * so a partial backup changes only what it carries. The catalog, filter-selection and alarm
 * repositories are optional, and when one is absent its section is skipped and counts zero. Writes
 * run one after another with no rollback, so a setter that throws stops the section partway and
 * nothing here undoes the earlier writes.
 */
package com.garrorel.pcradio.domain.settings

import com.garrorel.pcradio.domain.alarm.AlarmItem
import com.garrorel.pcradio.domain.alarm.AlarmRepository
import com.garrorel.pcradio.domain.catalog.StationCatalogPreferencesRepository
import com.garrorel.pcradio.domain.filter.StationListFilterSelectionRepository
import com.garrorel.pcradio.domain.language.AppLanguageRepository
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.theme.ThemeMode
import com.garrorel.pcradio.domain.theme.ThemeModeRepository

/**
 * Writes a previewed settings backup back through the repositories. Each import helper returns how
 * many settings it applied, counted as importableSettingsCount counts them.
 */
class ImportAppSettingsBackupUseCase(
    private val repository: SettingsRepository,
    private val themeModeRepository: ThemeModeRepository,
    private val appLanguageRepository: AppLanguageRepository,
    private val equalizerSettingsRepository: EqualizerSettingsRepository,
    private val stationCatalogPreferencesRepository: StationCatalogPreferencesRepository? = null,
    private val stationListFilterSelectionRepository: StationListFilterSelectionRepository? = null,
    private val alarmRepository: AlarmRepository? = null,
    val onCompleted: ((AppSettingsBackupImportResult) -> Unit)? = null,
) {
    /**
     * This is the public entry point, and the preview is passed to invokeImport unchanged.
     */
    suspend operator fun invoke(preview: AppSettingsBackupImportPreview): AppSettingsBackupImportResult =
        invokeImport(preview)

    /**
     * A null value skips the setter and counts 0. Any other value runs the setter and counts 1. An
     * exception from the setter propagates, so the later values in the same helper are never
     * written.
     */
    private suspend fun <T : Any> apply(value: T?, setter: suspend (T) -> Unit): Int {
        if (value == null) return 0
        setter(value)
        return 1
    }

    // Theme mode and language are left to importAppearance.
    internal suspend fun importGeneral(general: AppSettingsGeneralBackup): Int = with(general) {
        // Runs each apply in list order and sums the ones. A present field counts even when its
        // write does little. A default country that converts to null clears the stored one.
        // Non-string or unknown quick-action keys are dropped, and an empty set is still written.
        // An unknown sound mode or artwork quality key becomes STANDARD. A car-mode volume wrapper
        // whose value is null writes nothing but still counts.
        listOf(
            apply(defaultCountry) { backup ->
                backup.toDefaultCountryOrNull()?.let { repository.setDefaultCountry(it) } ?: repository.clearDefaultCountry()
            },
            apply(topBarQuickActions) { keys ->
                repository.setTopBarQuickActions(
                    keys.mapNotNull { key -> (key as? String)?.let(TopBarQuickAction::fromStorageKey) }.toSet(),
                )
            },
            apply(autoplayOnStart) { repository.setAutoplayOnStart(it) },
            apply(continuePlaybackAfterBluetoothDisconnect) { repository.setContinuePlaybackAfterBluetoothDisconnect(it) },
            apply(playbackBufferMs) { repository.setPlaybackBufferMs(it) },
            apply(soundLibraryMode) { repository.setSoundLibraryMode(SoundLibraryMode.fromStorageKey(it)) },
            apply(trackArtworkEnabled) { repository.setTrackArtworkEnabled(it) },
            apply(trackArtworkQuality) { repository.setTrackArtworkQuality(TrackArtworkQuality.fromStorageKey(it)) },
            apply(alwaysRetryStationStreams) { repository.setAlwaysRetryStationStreams(it) },
            apply(preferLowBitrateStream) { repository.setPreferLowBitrateStream(it) },
            apply(stationNavigationSources) { sources ->
                sources.history?.let { repository.setStationNavigationSourceEnabled(StationNavigationSource.HISTORY, it) }
                // Each navigation flag, history included, is written only when present, and the
                // whole block still counts as one even when all four are null.
                sources.favorites?.let { repository.setStationNavigationSourceEnabled(StationNavigationSource.FAVORITES, it) }
                sources.recommended?.let { repository.setStationNavigationSourceEnabled(StationNavigationSource.RECOMMENDED, it) }
                // Adaptive navigation has its own setter instead of the per-source call.
                sources.adaptive?.let { repository.setAdaptiveStationNavigationEnabled(it) }
            },
            apply(showBitrateInBottomPlayer) { repository.setShowBitrateInBottomPlayer(it) },
            apply(bottomPlayerVisualizer) { repository.setBottomPlayerVisualizer(it) },
            apply(bottomPlayerFavoriteButton) { repository.setBottomPlayerFavoriteButton(it) },
            apply(bottomPlayerStationLogo) { repository.setBottomPlayerStationLogo(it) },
            apply(bottomPlayerLogoColors) { repository.setBottomPlayerLogoColors(it) },
            apply(bottomBarHideOnScroll) { repository.setBottomBarHideOnScroll(it) },
            apply(bottomPlayerMinimizeOnScroll) { repository.setBottomPlayerMinimizeOnScroll(it) },
            apply(fullScreenPlayerVisualizer) { repository.setFullScreenPlayerVisualizer(it) },
            apply(alarmRadioSpeakerOnly) { repository.setAlarmRadioSpeakerOnly(it) },
            apply(carModeKeepSelectionScreenAfterPlay) { repository.setCarModeKeepSelectionScreenAfterPlay(it) },
            apply(carModeBackgroundArtworkEffectEnabled) { repository.setCarModeBackgroundArtworkEffectEnabled(it) },
            apply(appVolumeFraction) { repository.setAppVolumeFraction(it) },
            apply(carModeVolumeFraction) { wrapper -> wrapper.value?.let { repository.setCarModeVolumeFraction(it) } },
            apply(retentionNotificationsEnabled) { repository.setRetentionNotificationsEnabled(it) },
            apply(retentionResumeLastFavoriteEnabled) { repository.setRetentionResumeLastFavoriteEnabled(it) },
            apply(retentionFavoriteFiltersEnabled) { repository.setRetentionFavoriteFiltersEnabled(it) },
            apply(retentionUserCountryEnabled) { repository.setRetentionUserCountryEnabled(it) },
            apply(retentionPersonalizedEnabled) { repository.setRetentionPersonalizedEnabled(it) },
        ).sum()
    }

    /**
     * Counts up to two. A missing or unknown startup key gives null from fromStorageKeyOrNull, so
     * nothing is written; fromStorageKey would have fallen back to HOME. Theme colors apply only
     * when light or dark is present, and they are converted against the currently stored color
     * settings.
     */
    internal suspend fun importPersonalization(personalization: AppSettingsPersonalizationBackup): Int =
        apply(StartupDestination.fromStorageKeyOrNull(personalization.startupDestination)) {
            repository.setStartupDestination(it)
        } + apply(personalization.themeColors?.takeIf { it.light != null || it.dark != null }) { colors ->
            repository.setAppThemeColorSettings(colors.toAppThemeColorSettings(repository.getAppThemeColorSettings()))
        }

    // Fields left out of the backup keep their current values.
    internal suspend fun importEqualizer(equalizer: AppSettingsEqualizerBackup): Int {
        // When hasImportableField is false, the stored equalizer is not even read.
        if (!equalizer.hasImportableField()) return 0
        // Overlays each present backup field on the current settings. For example, a backup
        // holding only enabled=false turns the equalizer off and keeps every band level and
        // strength. A preset-id wrapper holding null, or user presets that fail to convert, also
        // keep the current value.
        val current = equalizerSettingsRepository.getSettings()
        equalizerSettingsRepository.setSettings(
            current.copy(
                isEqualizerEnabled = equalizer.enabled ?: current.isEqualizerEnabled,
                bandLevelsMb = equalizer.bandLevelsMb ?: current.bandLevelsMb,
                isPreampEnabled = equalizer.preampEnabled ?: current.isPreampEnabled,
                preampDb = equalizer.preampDb ?: current.preampDb,
                isBassBoostEnabled = equalizer.bassBoostEnabled ?: current.isBassBoostEnabled,
                bassBoostStrength = equalizer.bassBoostStrength ?: current.bassBoostStrength,
                isLoudnessEnabled = equalizer.loudnessEnabled ?: current.isLoudnessEnabled,
                loudnessGainMb = equalizer.loudnessGainMb ?: current.loudnessGainMb,
                isCompressorEnabled = equalizer.compressorEnabled ?: current.isCompressorEnabled,
                compressorStrength = equalizer.compressorStrength ?: current.compressorStrength,
                isReverbEnabled = equalizer.reverbEnabled ?: current.isReverbEnabled,
                reverbStrength = equalizer.reverbStrength ?: current.reverbStrength,
                isAutoLevelEnabled = equalizer.autoLevelEnabled ?: current.isAutoLevelEnabled,
                autoLevelStrength = equalizer.autoLevelStrength ?: current.autoLevelStrength,
                isBasicAutoLevelEnabled = equalizer.basicAutoLevelEnabled ?: current.isBasicAutoLevelEnabled,
                basicAutoLevelTarget = equalizer.basicAutoLevelTarget ?: current.basicAutoLevelTarget,
                isWarmthEnabled = equalizer.warmthEnabled ?: current.isWarmthEnabled,
                warmthStrength = equalizer.warmthStrength ?: current.warmthStrength,
                isBrightnessEnabled = equalizer.brightnessEnabled ?: current.isBrightnessEnabled,
                brightnessStrength = equalizer.brightnessStrength ?: current.brightnessStrength,
                selectedPresetId = equalizer.selectedPresetId?.let { it.value } ?: current.selectedPresetId,
                userPresets = equalizer.userPresets?.toEqualizerUserPresetsOrNull() ?: current.userPresets,
                bandsLayout = equalizer.bandsLayout ?: current.bandsLayout,
            ),
        )
        // Counts one for the equalizer section, however many fields it overwrote.
        return 1
    }

    /**
     * Each part needs its repository. When a repository was not supplied, takeIf turns that part
     * into null, so apply skips it and counts 0. Station-list selections keep their keys, and each
     * value is sanitized before the whole map is replaced.
     */
    internal suspend fun importFilters(filters: AppSettingsFiltersBackup): Int {
        val catalogRepository = stationCatalogPreferencesRepository
        val listsRepository = stationListFilterSelectionRepository
        return apply(filters.stationCatalog?.takeIf { catalogRepository != null }) {
            catalogRepository?.save(it.sanitizedForImport())
        } + apply(filters.stationLists?.takeIf { listsRepository != null }) { lists ->
            listsRepository?.replaceSelections(lists.mapValues { (_, selection) -> selection.sanitizedForImport() })
        }
    }

    // An alarm whose id exists is updated in place; the others are added.
    internal suspend fun importAlarms(alarms: List<AlarmItem>): Int {
        // Without an alarm repository the list is ignored and counts 0. Otherwise each alarm is
        // looked up by id in turn, and the list counts as one whatever its length, an empty list
        // included.
        val alarmRepository = alarmRepository ?: return 0
        alarms.forEach { alarm ->
            if (alarmRepository.getAlarmById(alarm.id) != null) alarmRepository.updateAlarm(alarm) else alarmRepository.addAlarm(alarm)
        }
        return 1
    }

    /**
     * Counts up to two. The theme string must equal a ThemeMode name exactly, so "DARK" matches
     * while "dark" writes nothing and counts 0. The language tag is written from its wrapper's
     * value whenever the wrapper is present.
     */
    internal suspend fun importAppearance(general: AppSettingsGeneralBackup): Int =
        apply(general.themeMode?.let { mode -> ThemeMode.entries.firstOrNull { it.name == mode } }) {
            themeModeRepository.setThemeMode(it)
        } + apply(general.appLanguageTag) { appLanguageRepository.setAppLanguageTag(it.value) }
}
