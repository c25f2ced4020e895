/*
 * Holds general app settings as one immutable value for a settings backup. Every property is
 * nullable and defaults to null, so a backup can be built with any subset of named arguments and
 * the rest stay null. Some values are plain strings, booleans and numbers, while the language tag,
 * car-mode volume, default country and station navigation sources use their own backup types.
 */
package com.garrorel.pcradio.domain.settings

/**
 * As a data class, equality, hashCode, toString and copy cover every constructor property.
 * topBarQuickActions is List<*>, so its element type is not checked here.
 */
data class AppSettingsGeneralBackup(
    val defaultCountry: AppSettingsDefaultCountryBackup? = null,
    val themeMode: String? = null,
    val appLanguageTag: AppSettingsOptionalStringBackup? = null,
    val topBarQuickActions: List<*>? = null,
    val autoplayOnStart: Boolean? = null,
    val continuePlaybackAfterBluetoothDisconnect: Boolean? = null,
    val playbackBufferMs: Int? = null,
    val soundLibraryMode: String? = null,
    val trackArtworkEnabled: Boolean? = null,
    val trackArtworkQuality: String? = null,
    val alwaysRetryStationStreams: Boolean? = null,
    val preferLowBitrateStream: Boolean? = null,
    val stationNavigationSources: AppSettingsStationNavigationBackup? = null,
    val showBitrateInBottomPlayer: Boolean? = null,
    val bottomPlayerVisualizer: Boolean? = null,
    val bottomPlayerFavoriteButton: Boolean? = null,
    val bottomPlayerStationLogo: Boolean? = null,
    val bottomPlayerLogoColors: Boolean? = null,
    val bottomBarHideOnScroll: Boolean? = null,
    val bottomPlayerMinimizeOnScroll: Boolean? = null,
    val fullScreenPlayerVisualizer: Boolean? = null,
    val alarmRadioSpeakerOnly: Boolean? = null,
    val carModeKeepSelectionScreenAfterPlay: Boolean? = null,
    val carModeBackgroundArtworkEffectEnabled: Boolean? = null,
    val appVolumeFraction: Float? = null,
    val carModeVolumeFraction: AppSettingsOptionalFloatBackup? = null,
    val retentionNotificationsEnabled: Boolean? = null,
    val retentionResumeLastFavoriteEnabled: Boolean? = null,
    val retentionFavoriteFiltersEnabled: Boolean? = null,
    val retentionUserCountryEnabled: Boolean? = null,
    val retentionPersonalizedEnabled: Boolean? = null
)
