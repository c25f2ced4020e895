/*
 * Builds a settings backup snapshot from several repositories and provides the helpers that clean
 * backup values before they are applied. buildAppSettingsBackupFile fills the general section in
 * four stages. buildGeneralBackup creates the base record, then withPlaybackBackup,
 * withPlayerBackup and withRetentionBackup each copy it and add their own fields. The
 * importableSettingsCount extensions count how many settings a payload would restore. The toX
 * conversions and the sanitizedForImport functions drop, clamp or truncate values read from a
 * backup. Every repository read is a suspend call, made one after another.
 */
package com.garrorel.pcradio.domain.settings

import com.garrorel.pcradio.domain.alarm.AlarmRepository
import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.catalog.StationCatalogPreferencesRepository
import com.garrorel.pcradio.domain.filter.StationListFilterSelection
import com.garrorel.pcradio.domain.filter.StationListFilterSelectionRepository
import com.garrorel.pcradio.domain.language.AppLanguageRepository
import com.garrorel.pcradio.domain.theme.ThemeModeRepository
import java.time.Instant
import kotlinx.coroutines.flow.first

/**
 * exportedAt is the ISO-8601 text of updatedAtEpochMillis, so 0 becomes "1970-01-01T00:00:00Z".
 * The three nullable repositories make their sections optional: filters is written only when both
 * filter repositories are given, and alarms is null when alarmRepository is null.
 */
suspend fun buildAppSettingsBackupFile(
    repository: SettingsRepository,
    themeModeRepository: ThemeModeRepository,
    appLanguageRepository: AppLanguageRepository,
    equalizerSettingsRepository: EqualizerSettingsRepository,
    updatedAtEpochMillis: Long,
    appVersionName: String,
    stationCatalogPreferencesRepository: StationCatalogPreferencesRepository?,
    stationListFilterSelectionRepository: StationListFilterSelectionRepository?,
    alarmRepository: AlarmRepository?,
): AppSettingsBackupFile {
    // Arguments are evaluated innermost first, so buildGeneralBackup reads first and
    // withRetentionBackup reads last. Each stage sets fields that no other stage touches, so the
    // nesting order changes only the sequence of reads, not the result.
    return AppSettingsBackupFile(
        exportedAt = Instant.ofEpochMilli(updatedAtEpochMillis).toString(),
        appVersion = appVersionName,
        settings = AppSettingsBackupPayload(
            general = withRetentionBackup(
                repository = repository,
                backup = withPlayerBackup(
                    repository = repository,
                    backup = withPlaybackBackup(
                        repository = repository,
                        backup = buildGeneralBackup(
                            repository = repository,
                            themeModeRepository = themeModeRepository,
                            appLanguageRepository = appLanguageRepository,
                        ),
                    ),
                ),
            ),
            personalization = AppSettingsPersonalizationBackup(
                themeColors = repository.getAppThemeColorSettings().toBackup(),
                startupDestination = repository.getStartupDestination().storageKey,
            ),
            equalizer = equalizerSettingsRepository.getSettings().toBackup(),
            filters = if (
                stationCatalogPreferencesRepository != null &&
                stationListFilterSelectionRepository != null
            ) {
                // A catalog that loads as null is replaced by a default StationCatalogFilters(),
                // so stationCatalog is never null inside a filters section built here.
                AppSettingsFiltersBackup(
                    stationCatalog = stationCatalogPreferencesRepository.load() ?: StationCatalogFilters(),
                    stationLists = stationListFilterSelectionRepository.getAllSelections(),
                )
            } else {
                // Filters are left out entirely when either repository is missing, rather than
                // writing half a section.
                null
            },
            alarms = alarmRepository?.getAllAlarms(),
        ),
    )
}

/**
 * themeMode takes only the first value emitted by the theme flow and stores the enum name. Quick
 * actions are normalized before being mapped to storage keys. Fields not set here are filled later
 * by the with-stage functions.
 */
suspend fun buildGeneralBackup(
    repository: SettingsRepository,
    themeModeRepository: ThemeModeRepository,
    appLanguageRepository: AppLanguageRepository,
): AppSettingsGeneralBackup {
    return AppSettingsGeneralBackup(
        defaultCountry = repository.getDefaultCountry().toBackup(),
        themeMode = themeModeRepository.observeThemeMode().first().name,
        appLanguageTag = AppSettingsOptionalStringBackup(value = appLanguageRepository.getAppLanguageTag()),
        topBarQuickActions = repository.getTopBarQuickActions()
            .let(::normalizeTopBarQuickActionsSelection)
            .map(TopBarQuickAction::storageKey),
        autoplayOnStart = repository.getAutoplayOnStart(),
        continuePlaybackAfterBluetoothDisconnect = repository.getContinuePlaybackAfterBluetoothDisconnect(),
        playbackBufferMs = repository.getPlaybackBufferMs().toInt(),
        soundLibraryMode = repository.getSoundLibraryMode().storageKey,
    )
}

/**
 * Adds playback and bottom-player display fields. The navigation-source settings are flattened
 * into four booleans.
 */
suspend fun withPlaybackBackup(
    repository: SettingsRepository,
    backup: AppSettingsGeneralBackup,
): AppSettingsGeneralBackup {
    return backup.copy(
        trackArtworkEnabled = repository.getTrackArtworkEnabled(),
        trackArtworkQuality = repository.getTrackArtworkQuality().storageKey,
        alwaysRetryStationStreams = repository.getAlwaysRetryStationStreams(),
        preferLowBitrateStream = repository.getPreferLowBitrateStream(),
        stationNavigationSources = repository.getStationNavigationSourceSettings().let { settings ->
            AppSettingsStationNavigationBackup(
                history = settings.isHistoryEnabled,
                favorites = settings.isFavoritesEnabled,
                recommended = settings.isRecommendedEnabled,
                adaptive = settings.isAdaptiveEnabled,
            )
        },
        showBitrateInBottomPlayer = repository.getShowBitrateInBottomPlayer(),
        bottomPlayerVisualizer = repository.getBottomPlayerVisualizer(),
        bottomPlayerFavoriteButton = repository.getBottomPlayerFavoriteButton(),
    )
}

/**
 * Adds bottom-bar, full-screen, alarm and car-mode fields on top of the earlier stages.
 */
suspend fun withPlayerBackup(
    repository: SettingsRepository,
    backup: AppSettingsGeneralBackup,
): AppSettingsGeneralBackup {
    return backup.copy(
        bottomPlayerStationLogo = repository.getBottomPlayerStationLogo(),
        bottomPlayerLogoColors = repository.getBottomPlayerLogoColors(),
        bottomBarHideOnScroll = repository.getBottomBarHideOnScroll(),
        bottomPlayerMinimizeOnScroll = repository.getBottomPlayerMinimizeOnScroll(),
        fullScreenPlayerVisualizer = repository.getFullScreenPlayerVisualizer(),
        alarmRadioSpeakerOnly = repository.getAlarmRadioSpeakerOnly(),
        carModeKeepSelectionScreenAfterPlay = repository.getCarModeKeepSelectionScreenAfterPlay(),
        carModeBackgroundArtworkEffectEnabled = repository.getCarModeBackgroundArtworkEffectEnabled(),
    )
}

/**
 * The car-mode volume is wrapped, so a null value is still written as a present wrapper.
 */
suspend fun withRetentionBackup(
    repository: SettingsRepository,
    backup: AppSettingsGeneralBackup,
): AppSettingsGeneralBackup {
    return backup.copy(
        appVolumeFraction = repository.getAppVolumeFraction(),
        carModeVolumeFraction = AppSettingsOptionalFloatBackup(value = repository.getCarModeVolumeFraction()),
        retentionNotificationsEnabled = repository.getRetentionNotificationsEnabled(),
        retentionResumeLastFavoriteEnabled = repository.getRetentionResumeLastFavoriteEnabled(),
        retentionFavoriteFiltersEnabled = repository.getRetentionFavoriteFiltersEnabled(),
        retentionUserCountryEnabled = repository.getRetentionUserCountryEnabled(),
        retentionPersonalizedEnabled = repository.getRetentionPersonalizedEnabled(),
    )
}

/**
 * The general and personalization sections count per field. Equalizer, station catalog, station
 * lists and alarms count as one each. For example, five non-null general fields plus a non-empty
 * equalizer plus an empty alarm list gives 5+1+1=7, because only null is checked and an empty list
 * still counts.
 */
fun AppSettingsBackupPayload.importableSettingsCount(): Int {
    return listOf(
        general?.importableSettingsCount() ?: 0,
        personalization?.importableSettingsCount() ?: 0,
        equalizer?.takeIf { it.hasImportableField() }?.let { 1 } ?: 0,
        filters?.stationCatalog?.let { 1 } ?: 0,
        filters?.stationLists?.let { 1 } ?: 0,
        alarms?.let { 1 } ?: 0,
    ).sum()
}

/**
 * Counts how many of the 31 listed fields are non-null. Wrapped fields such as appLanguageTag
 * count when the wrapper is present, even if the value inside it is null.
 */
fun AppSettingsGeneralBackup.importableSettingsCount(): Int {
    return listOf(
        defaultCountry,
        themeMode,
        appLanguageTag,
        topBarQuickActions,
        autoplayOnStart,
        continuePlaybackAfterBluetoothDisconnect,
        playbackBufferMs,
        soundLibraryMode,
        trackArtworkEnabled,
        trackArtworkQuality,
        alwaysRetryStationStreams,
        preferLowBitrateStream,
        stationNavigationSources,
        showBitrateInBottomPlayer,
        bottomPlayerVisualizer,
        bottomPlayerFavoriteButton,
        bottomPlayerStationLogo,
        bottomPlayerLogoColors,
        bottomBarHideOnScroll,
        bottomPlayerMinimizeOnScroll,
        fullScreenPlayerVisualizer,
        alarmRadioSpeakerOnly,
        carModeKeepSelectionScreenAfterPlay,
        carModeBackgroundArtworkEffectEnabled,
        appVolumeFraction,
        carModeVolumeFraction,
        retentionNotificationsEnabled,
        retentionResumeLastFavoriteEnabled,
        retentionFavoriteFiltersEnabled,
        retentionUserCountryEnabled,
        retentionPersonalizedEnabled,
    ).filterNotNull().size
}

/**
 * The result is at most 2. The startup destination counts only if its key resolves to a known
 * destination, and theme colors count only if they have a light or a dark map.
 */
fun AppSettingsPersonalizationBackup.importableSettingsCount(): Int {
    return listOfNotNull(
        StartupDestination.fromStorageKeyOrNull(startupDestination),
        themeColors?.takeIf { it.light != null || it.dark != null },
    ).size
}

/**
 * A null country produces a backup object built with its default values.
 */
fun DefaultCountry?.toBackup(): AppSettingsDefaultCountryBackup {
    val country = this ?: return AppSettingsDefaultCountryBackup()
    return AppSettingsDefaultCountryBackup(
        id = country.id,
        name = country.name,
        stationsCount = country.stationsCount,
        flagUrl = country.flagUrl,
    )
}

/**
 * Returns null unless the id is positive and the name is not blank, so id 0 or name " " gives
 * null. A missing or negative station count becomes 0.
 */
internal fun AppSettingsDefaultCountryBackup.toDefaultCountryOrNull(): DefaultCountry? {
    val countryId = id?.takeIf { it > 0 } ?: return null
    val countryName = name?.takeIf { it.isNotBlank() } ?: return null
    return DefaultCountry(
        id = countryId,
        name = countryName,
        stationsCount = stationsCount?.coerceAtLeast(0) ?: 0,
        flagUrl = flagUrl,
    )
}

/**
 * selectedPresetId is wrapped, so a null preset id is still exported as a present wrapper. User
 * presets are copied field by field into backup objects.
 */
fun EqualizerSettings.toBackup(): AppSettingsEqualizerBackup {
    return AppSettingsEqualizerBackup(
        enabled = isEqualizerEnabled,
        bandLevelsMb = bandLevelsMb,
        preampEnabled = isPreampEnabled,
        preampDb = preampDb,
        bassBoostEnabled = isBassBoostEnabled,
        bassBoostStrength = bassBoostStrength,
        loudnessEnabled = isLoudnessEnabled,
        loudnessGainMb = loudnessGainMb,
        compressorEnabled = isCompressorEnabled,
        compressorStrength = compressorStrength,
        reverbEnabled = isReverbEnabled,
        reverbStrength = reverbStrength,
        autoLevelEnabled = isAutoLevelEnabled,
        autoLevelStrength = autoLevelStrength,
        basicAutoLevelEnabled = isBasicAutoLevelEnabled,
        basicAutoLevelTarget = basicAutoLevelTarget,
        warmthEnabled = isWarmthEnabled,
        warmthStrength = warmthStrength,
        brightnessEnabled = isBrightnessEnabled,
        brightnessStrength = brightnessStrength,
        selectedPresetId = AppSettingsOptionalStringBackup(value = selectedPresetId),
        userPresets = userPresets.map { preset ->
            AppSettingsEqualizerPresetBackup(
                id = preset.id,
                name = preset.name,
                bandValuesDb = preset.bandValuesDb,
            )
        },
        bandsLayout = bandsLayout,
    )
}

/**
 * Returns true when any of the 23 listed fields is non-null. importableSettingsCount uses this, so
 * an equalizer object whose fields are all null adds nothing to the count.
 */
fun AppSettingsEqualizerBackup.hasImportableField(): Boolean {
    return listOf(
        enabled,
        bandLevelsMb,
        preampEnabled,
        preampDb,
        bassBoostEnabled,
        bassBoostStrength,
        loudnessEnabled,
        loudnessGainMb,
        compressorEnabled,
        compressorStrength,
        reverbEnabled,
        reverbStrength,
        basicAutoLevelEnabled,
        basicAutoLevelTarget,
        autoLevelEnabled,
        autoLevelStrength,
        warmthEnabled,
        warmthStrength,
        brightnessEnabled,
        brightnessStrength,
        selectedPresetId,
        userPresets,
        bandsLayout,
    ).any { it != null }
}

// An empty input yields an empty list; an input without any valid preset yields null.
fun List<AppSettingsEqualizerPresetBackup>.toEqualizerUserPresetsOrNull(): List<EqualizerUserPresetSettings>? {
    // Returning early lets an explicit empty list through, unlike a non-empty list whose presets
    // all fail the checks below.
    if (isEmpty()) {
        return emptyList()
    }
    // distinctBy keeps the first preset for each id. The cap of 100 applies after invalid and
    // duplicate presets are removed, so they do not use up slots.
    val presets = asSequence()
        .mapNotNull { preset ->
            val presetId = preset.id.takeIf { !it.isBlank() && it.length <= 128 } ?: return@mapNotNull null
            // A name must be non-blank and at most 80 characters.
            val presetName = preset.name.takeIf { !it.isBlank() && it.length <= 80 } ?: return@mapNotNull null
            // Only the first 32 band values are kept, and each is clamped to -20..20, so 25
            // becomes 20 and -30 becomes -20.
            EqualizerUserPresetSettings(
                id = presetId,
                name = presetName,
                bandValuesDb = preset.bandValuesDb.take(32).map { it.coerceIn(-20, 20) },
            )
        }
        .distinctBy { it.id }
        .take(100)
        .toList()
    return presets.takeIf { it.isNotEmpty() }
}

/**
 * Enum keys are turned into their storage keys so the maps can be serialized as strings.
 */
fun AppThemeColorSettings.toBackup(): AppSettingsThemeColorsBackup {
    return AppSettingsThemeColorsBackup(
        light = lightColors.entries.associate { (key, value) -> key.storageKey to value },
        dark = darkColors.entries.associate { (key, value) -> key.storageKey to value },
    )
}

/**
 * A missing light or dark map keeps the current colors. A present map replaces them even if none
 * of its keys are recognized, which gives an empty map before normalization.
 */
fun AppSettingsThemeColorsBackup.toAppThemeColorSettings(
    currentSettings: AppThemeColorSettings,
): AppThemeColorSettings {
    return normalizeAppThemeColorSettings(
        lightColors = light?.mapNotNullThemeColors()
            ?: currentSettings.lightColors,
        darkColors = dark?.mapNotNullThemeColors()
            ?: currentSettings.darkColors,
    )
}

/**
 * Keys that AppThemeColorKey.fromStorageKey does not resolve are dropped along with their values.
 */
fun Map<String, Int>.mapNotNullThemeColors(): Map<AppThemeColorKey, Int> {
    return entries.mapNotNull { (key, value) ->
        AppThemeColorKey.fromStorageKey(key)?.to(value)
    }.toMap()
}

/**
 * Single ids must be positive or they become null. Id lists keep only positive ids and then the
 * first 50, so ids [0, 5, -1] become [5]. An ordering outside the four allowed values falls back
 * to "for_you".
 */
internal fun StationCatalogFilters.sanitizedForImport(): StationCatalogFilters {
    return copy(
        country = country?.takeIf { it.id > 0 },
        countries = countries?.filter { it.id > 0 }?.take(50),
        genre = genre?.takeIf { it.id > 0 },
        genres = genres?.filter { it.id > 0 }?.take(50),
        language = language?.takeIf { it.id > 0 },
        languages = languages?.filter { it.id > 0 }?.take(50),
        region = region?.takeIf { it.id > 0 },
        city = city?.takeIf { it.id > 0 },
        ordering = ordering.takeIf { it in setOf("for_you", "popular", "new", "name") } ?: "for_you",
    )
}

/**
 * Names are cut to 100 characters, and ordering and filterMode to 40. Genre ids keep only positive
 * values and then the first 100, and are then made a set. Because duplicates are removed after the
 * cap, the set can hold fewer than 100 ids.
 */
internal fun StationListFilterSelection.sanitizedForImport(): StationListFilterSelection {
    return copy(
        countryId = countryId?.takeIf { it > 0 },
        countryName = countryName?.take(100),
        ordering = ordering?.take(40),
        filterMode = filterMode?.take(40),
        parentGenreId = parentGenreId?.takeIf { it > 0 },
        parentGenreName = parentGenreName?.take(100),
        genreIds = genreIds.filter { it > 0 }.take(100).toSet(),
    )
}
