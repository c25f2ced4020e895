/*
 * Shows the app's settings as one lazy list of groups. Each control reads a StateFlow from
 * SettingsViewModel or AppLanguageViewModel through collectAsState and writes back through a
 * view-model setter, so a control changes on screen only once the new value flows back. Theme mode
 * is the exception: the caller passes it in and receives changes through onThemeModeChange. The
 * section argument scrolls the list to a fixed item index, so the index table must follow the
 * order of the group items. A saveable flag swaps the whole screen for the connection test, and
 * SettingsBackupActions exports and imports a settings backup through system document pickers,
 * with a confirmation dialog before anything is applied.
 */
package com.garrorel.pcradio.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.support.SupportDiagnosticsReader
import com.garrorel.pcradio.domain.language.AppLanguageOption
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.session.SessionNavigationStateRepository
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
import com.garrorel.pcradio.domain.settings.SettingsRepository
import com.garrorel.pcradio.domain.settings.StartupDestination
import com.garrorel.pcradio.domain.settings.TopBarQuickAction
import com.garrorel.pcradio.domain.settings.TrackArtworkQuality
import com.garrorel.pcradio.domain.theme.ThemeMode
import com.garrorel.pcradio.navigation.SettingsSection
import com.garrorel.pcradio.ui.support.SupportEmailLauncher
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.viewmodel.AppLanguageViewModel
import com.garrorel.pcradio.viewmodel.AppLanguageViewModelFactory
import com.garrorel.pcradio.viewmodel.SettingsViewModel
import com.garrorel.pcradio.viewmodel.SettingsViewModelFactory
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import com.garrorel.pcradio.data.favorites.FavoritesBackupDocumentStore
import com.garrorel.pcradio.data.settings.AppSettingsBackupJsonCodec
import com.garrorel.pcradio.domain.settings.AppSettingsBackupImportPreview
import com.garrorel.pcradio.domain.settings.BuildAppSettingsBackupFilenameUseCase
import com.garrorel.pcradio.domain.settings.ExportAppSettingsBackupUseCase
import com.garrorel.pcradio.domain.settings.ImportAppSettingsBackupUseCase
import com.garrorel.pcradio.domain.settings.ReadAppSettingsBackupPreviewUseCase


/** Recipient of the support e-mail, as in the connection test report. */
private const val SUPPORT_EMAIL_RECIPIENT = "support@mail.example"

/**
 * The app's settings, grouped in sections; section opens the screen scrolled to that group. In
 * onboarding mode a button at the end finishes onboarding instead of the back action.
 */
@Composable
fun SettingsScreen(
    navController: NavController,
    themeMode: ThemeMode,
    onThemeModeChange: (ThemeMode) -> Unit,
    section: SettingsSection? = null,
    onboardingMode: Boolean = false,
    onOnboardingFinished: () -> Unit = {},
    onSettingsImported: () -> Unit = {},
    onAlarmsImported: () -> Unit = {},
) {
    val context = LocalContext.current
    // The application object is cast to PCRadioApp to reach its repositories; the cast throws if
    // the app runs under another Application class.
    val app = context.applicationContext as PCRadioApp
    // The factory is remembered so it isn't rebuilt on each recomposition; viewModel returns the
    // existing instance for this owner, so the factory is only used the first time.
    val settingsViewModel: SettingsViewModel = viewModel(
        factory = remember { settingsViewModelFactory(app.settingsRepository, app.sessionNavigationStateRepository) }
    )
    // Language choices have their own view model, built the same way from the app's language
    // repository.
    val languageViewModel: AppLanguageViewModel = viewModel(
        factory = remember { AppLanguageViewModelFactory(app.appLanguageRepository) }
    )
    // rememberSaveable keeps the connection test open across configuration changes and activity
    // recreation.
    var showConnectionTest by rememberSaveable { mutableStateOf(false) }
    if (showConnectionTest) {
        // While the test shows, back closes it and returns to the settings list instead of leaving
        // the screen.
        BackHandler { showConnectionTest = false }
        // The test's parts stack in one scrolling column.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(SettingsScreenTokens.screenPadding),
            verticalArrangement = Arrangement.spacedBy(SettingsScreenTokens.sectionSpacing),
        ) {
            ConnectionTestRoute()
        }
        // Returning early skips everything below, so no settings flows are collected while the
        // test shows. The list state and the scroll effect also leave composition. When the test
        // closes they are created again, and the list reopens scrolled to section rather than
        // where the user left it.
        return
    }

    // Each value mirrors a view-model StateFlow; the controls below show these values and keep no
    // local copy.
    val autoplay by settingsViewModel.autoplayOnStart.collectAsState()
    val continueAfterBluetooth by settingsViewModel.continuePlaybackAfterBluetoothDisconnect.collectAsState()
    val bufferMs by settingsViewModel.playbackBufferMs.collectAsState()
    val alwaysRetry by settingsViewModel.alwaysRetryStationStreams.collectAsState()
    val lowBitrate by settingsViewModel.preferLowBitrateStream.collectAsState()
    val startupDestination by settingsViewModel.startupDestination.collectAsState()
    // One object carries the adaptive flag and the per-source flags shown in the playback group.
    val navigationSources by settingsViewModel.stationNavigationSourceSettings.collectAsState()
    val trackArtwork by settingsViewModel.isTrackArtworkEnabled.collectAsState()
    val artworkQuality by settingsViewModel.trackArtworkQuality.collectAsState()
    val bitrateVisible by settingsViewModel.isBottomPlayerBitrateVisible.collectAsState()
    val visualizerVisible by settingsViewModel.isBottomPlayerVisualizerVisible.collectAsState()
    val logoVisible by settingsViewModel.isBottomPlayerStationLogoVisible.collectAsState()
    val logoColors by settingsViewModel.isBottomPlayerLogoColorsEnabled.collectAsState()
    val favoriteButton by settingsViewModel.isBottomPlayerFavoriteButtonVisible.collectAsState()
    val hideBottomBar by settingsViewModel.isBottomBarHideOnScrollEnabled.collectAsState()
    val minimizePlayer by settingsViewModel.isBottomPlayerMinimizeOnScrollEnabled.collectAsState()
    val fullScreenVisualizer by settingsViewModel.isFullScreenPlayerVisualizerVisible.collectAsState()
    // The quick actions currently enabled; the chips below add to or remove from this value.
    val quickActions by settingsViewModel.topBarQuickActions.collectAsState()
    val retentionNotifications by settingsViewModel.isRetentionNotificationsEnabled.collectAsState()
    val retentionResume by settingsViewModel.isRetentionResumeLastFavoriteEnabled.collectAsState()
    val retentionFilters by settingsViewModel.isRetentionFavoriteFiltersEnabled.collectAsState()
    val retentionCountry by settingsViewModel.isRetentionUserCountryEnabled.collectAsState()
    val retentionPersonalized by settingsViewModel.isRetentionPersonalizedEnabled.collectAsState()
    val alarmSpeakerOnly by settingsViewModel.isAlarmRadioSpeakerOnlyEnabled.collectAsState()
    val carKeepSelection by settingsViewModel.isCarModeKeepSelectionScreenAfterPlayEnabled.collectAsState()
    // Null when no default country is chosen; the row below then shows the "none" string.
    val defaultCountryName by settingsViewModel.defaultCountryName.collectAsState()
    val languageTag by languageViewModel.selectedLanguageTag.collectAsState()
    val languageOptions by languageViewModel.languageOptions.collectAsState()

    // Shared by the scroll effect and the LazyColumn so that the effect can move the list.
    val listState = rememberLazyListState()
    // Item indexes of the section headers below, in their order.
    LaunchedEffect(section) {
        // For example, PLAYER gives 3, the fourth item block of the LazyColumn. Adding, removing
        // or reordering a group needs this table changed too. A null section starts at the top.
        val index = when (section) {
            null, SettingsSection.GENERAL -> 0
            SettingsSection.APPEARANCE -> 1
            SettingsSection.PLAYBACK -> 2
            SettingsSection.PLAYER -> 3
            SettingsSection.NOTIFICATIONS -> 4
            // There is no separate backup group: the backup buttons sit in the support group, so
            // BACKUP and SUPPORT share index 5.
            SettingsSection.BACKUP, SettingsSection.SUPPORT -> 5
        }
        // scrollToItem jumps without animation. The effect is keyed on section, so it runs again
        // whenever a different section is passed in.
        listState.scrollToItem(index)
    }

    // Horizontal padding uses the screen token and vertical padding uses the shared section
    // spacing, while sectionSpacing also separates the groups.
    LazyColumn(
        state = listState,
        modifier = Modifier.fillMaxSize().testTag("settings_screen"),
        contentPadding = androidx.compose.foundation.layout.PaddingValues(
            horizontal = SettingsScreenTokens.screenPadding,
            vertical = AppSpacingTokens.section,
        ),
        verticalArrangement = Arrangement.spacedBy(SettingsScreenTokens.sectionSpacing),
    ) {
        item {
            SettingsGroup(stringResource(R.string.settings_section_general)) {
                // The country is chosen on its own screen; the value shown here comes back through
                // defaultCountryName.
                SettingsNavigationRow(
                    title = stringResource(R.string.settings_default_country),
                    value = defaultCountryName ?: stringResource(R.string.settings_default_country_none),
                    onClick = { navController.navigate("choose_default_country") },
                )
                // If the stored tag matches no option, selected is null and no radio button is
                // checked. Choosing an option stores only its languageTag.
                SettingsChoice(
                    title = stringResource(R.string.settings_language),
                    options = languageOptions,
                    selected = languageOptions.firstOrNull { it.languageTag == languageTag },
                    label = { it.displayName },
                    onSelect = { languageViewModel.setAppLanguageTag(it.languageTag) },
                )
                // Options follow the enum's declaration order. Any value other than HOME gets the
                // player label, so a new StartupDestination would otherwise show that label.
                SettingsChoice(
                    title = stringResource(R.string.settings_startup_destination),
                    options = StartupDestination.entries,
                    selected = startupDestination,
                    label = { stringResource(if (it == StartupDestination.HOME) R.string.settings_startup_home else R.string.settings_startup_player) },
                    onSelect = settingsViewModel::setStartupDestination,
                )
                // The arguments are positional: title, current value and setter, with an optional
                // test tag fourth.
                SettingsSwitch(stringResource(R.string.settings_car_mode_keep_selection), carKeepSelection, settingsViewModel::setCarModeKeepSelectionScreenAfterPlayEnabled)
            }
        }
        item {
            SettingsGroup(stringResource(R.string.settings_section_appearance)) {
                // Selected comes from the themeMode parameter and changes go to onThemeModeChange,
                // so this choice shows what the caller holds, not a view-model value. The tag
                // marks the column "settings_theme" and each row "settings_theme_<label>".
                SettingsChoice(
                    title = stringResource(R.string.settings_theme),
                    options = ThemeMode.entries,
                    selected = themeMode,
                    label = {
                        stringResource(
                            when (it) {
                                ThemeMode.AUTO -> R.string.settings_theme_auto
                                ThemeMode.LIGHT -> R.string.settings_theme_light
                                ThemeMode.DARK -> R.string.settings_theme_dark
                            }
                        )
                    },
                    onSelect = onThemeModeChange,
                    tag = "settings_theme",
                )
                Text(stringResource(R.string.settings_top_bar_actions), style = MaterialTheme.typography.titleSmall)
                FlowRow(horizontalArrangement = Arrangement.spacedBy(AppSpacingTokens.element)) {
                    // orderedValues fixes the chip order, whatever order the actions were enabled
                    // in.
                    TopBarQuickAction.orderedValues.forEach { action ->
                        val selected = action in quickActions
                        // selected is read at composition, and a click sends the whole new
                        // collection: with A enabled, clicking B sends A and B, and clicking A
                        // sends the collection without A. The label comes from storageKey, not a
                        // string resource: underscores become spaces and only the first letter is
                        // upper-cased, so a key a_b reads "A b".
                        FilterChip(
                            selected = selected,
                            onClick = {
                                settingsViewModel.setTopBarQuickActions(if (selected) quickActions - action else quickActions + action)
                            },
                            label = { Text(action.storageKey.replace('_', ' ').replaceFirstChar(Char::titlecase)) },
                        )
                    }
                }
                SettingsSwitch(stringResource(R.string.settings_hide_bottom_bar), hideBottomBar, settingsViewModel::setBottomBarHideOnScrollEnabled)
            }
        }
        item {
            SettingsGroup(stringResource(R.string.settings_section_playback)) {
                SettingsSwitch(stringResource(R.string.settings_autoplay), autoplay, settingsViewModel::setAutoplayOnStart, "settings_autoplay")
                SettingsSwitch(stringResource(R.string.settings_continue_after_bluetooth), continueAfterBluetooth, settingsViewModel::setContinuePlaybackAfterBluetoothDisconnect)
                SettingsSwitch(stringResource(R.string.settings_always_retry_streams), alwaysRetry, settingsViewModel::setAlwaysRetryStationStreams)
                SettingsSwitch(stringResource(R.string.settings_prefer_low_bitrate), lowBitrate, settingsViewModel::setPreferLowBitrateStream)
                SettingsSwitch(stringResource(R.string.settings_alarm_speaker_only), alarmSpeakerOnly, settingsViewModel::setAlarmRadioSpeakerOnlyEnabled)
                // The buffer is stored in milliseconds and shown in seconds: 15000 ms is passed as
                // 15.0 to the formatted string.
                Text(stringResource(R.string.settings_buffer, bufferMs / 1000f), style = MaterialTheme.typography.bodyLarge)
                // The range 4000 to 120000 ms with 115 steps gives 116 intervals of (120000 −
                // 4000) / 116 = 1000 ms, so the slider stops on whole seconds. Every drag event
                // calls the setter, and the thumb moves only as bufferMs flows back.
                Slider(
                    value = bufferMs.toFloat(),
                    onValueChange = { settingsViewModel.setPlaybackBufferMs(it.toInt()) },
                    valueRange = 4_000f..120_000f,
                    steps = 115,
                    modifier = Modifier.padding(top = SettingsScreenTokens.bufferSliderTopPadding),
                )
                // The adaptive flag has its own setter, while the three source switches below
                // share one setter that takes the source and the new value.
                SettingsSwitch(stringResource(R.string.settings_adaptive_navigation), navigationSources.isAdaptiveEnabled, settingsViewModel::setAdaptiveStationNavigationEnabled)
                SettingsSwitch(stringResource(R.string.settings_navigation_history), navigationSources.isHistoryEnabled, { settingsViewModel.setStationNavigationSourceEnabled(StationNavigationSource.HISTORY, it) })
                SettingsSwitch(stringResource(R.string.settings_navigation_favorites), navigationSources.isFavoritesEnabled, { settingsViewModel.setStationNavigationSourceEnabled(StationNavigationSource.FAVORITES, it) })
                SettingsSwitch(stringResource(R.string.settings_navigation_recommended), navigationSources.isRecommendedEnabled, { settingsViewModel.setStationNavigationSourceEnabled(StationNavigationSource.RECOMMENDED, it) })
            }
        }
        item {
            SettingsGroup(stringResource(R.string.settings_section_player)) {
                SettingsSwitch(stringResource(R.string.settings_track_artwork), trackArtwork, settingsViewModel::setTrackArtworkEnabled)
                // The quality choice shows only while artwork is on. Hiding it calls no setter, so
                // the stored quality stays as it was.
                if (trackArtwork) {
                    // Any quality other than HIGH gets the standard label.
                    SettingsChoice(
                        title = stringResource(R.string.settings_artwork_quality),
                        options = TrackArtworkQuality.entries,
                        selected = artworkQuality,
                        label = { stringResource(if (it == TrackArtworkQuality.HIGH) R.string.settings_artwork_high else R.string.settings_artwork_standard) },
                        onSelect = settingsViewModel::setTrackArtworkQuality,
                    )
                }
                // Each of these switches ties one bottom-player or full-screen-player flag to its
                // own view-model setter.
                SettingsSwitch(stringResource(R.string.settings_player_logo), logoVisible, settingsViewModel::setBottomPlayerStationLogoVisible)
                SettingsSwitch(stringResource(R.string.settings_player_logo_colors), logoColors, settingsViewModel::setBottomPlayerLogoColorsEnabled)
                SettingsSwitch(stringResource(R.string.settings_player_bitrate), bitrateVisible, settingsViewModel::setShowBitrateInBottomPlayer)
                SettingsSwitch(stringResource(R.string.settings_player_visualizer), visualizerVisible, settingsViewModel::setBottomPlayerVisualizerVisible)
                SettingsSwitch(stringResource(R.string.settings_player_favorite_button), favoriteButton, settingsViewModel::setBottomPlayerFavoriteButtonVisible)
                SettingsSwitch(stringResource(R.string.settings_player_minimize), minimizePlayer, settingsViewModel::setBottomPlayerMinimizeOnScrollEnabled)
                SettingsSwitch(stringResource(R.string.settings_full_player_visualizer), fullScreenVisualizer, settingsViewModel::setFullScreenPlayerVisualizerVisible)
            }
        }
        item {
            SettingsGroup(stringResource(R.string.settings_section_notifications)) {
                SettingsSwitch(stringResource(R.string.settings_retention_notifications), retentionNotifications, settingsViewModel::setRetentionNotificationsEnabled, "settings_retention_notifications")
                // The four detail switches show only while retention notifications are on. Turning
                // that off hides them without changing their stored values.
                if (retentionNotifications) {
                    SettingsSwitch(stringResource(R.string.settings_retention_resume), retentionResume, settingsViewModel::setRetentionResumeLastFavoriteEnabled)
                    SettingsSwitch(stringResource(R.string.settings_retention_filters), retentionFilters, settingsViewModel::setRetentionFavoriteFiltersEnabled)
                    SettingsSwitch(stringResource(R.string.settings_retention_country), retentionCountry, settingsViewModel::setRetentionUserCountryEnabled)
                    SettingsSwitch(stringResource(R.string.settings_retention_personalized), retentionPersonalized, settingsViewModel::setRetentionPersonalizedEnabled)
                }
                // Permissions open as a separate route, which isSessionRestorableRoute keeps out
                // of session restore.
                SettingsNavigationRow(
                    title = stringResource(R.string.permissions_title),
                    value = null,
                    onClick = { navController.navigate("permissions") },
                )
            }
        }
        // Index 5 in the scroll table; both SettingsSection.BACKUP and SUPPORT land here.
        item {
            SettingsGroup(stringResource(R.string.settings_section_support)) {
                // The export and import buttons, their messages and the import dialog all come
                // from SettingsBackupActions.
                SettingsBackupActions(app, onSettingsImported, onAlarmsImported)
                // Opening the connection test only sets the saveable flag, so the next
                // recomposition takes the early-return branch above instead of navigating to a
                // route.
                SettingsNavigationRow(
                    title = stringResource(R.string.settings_connection_test),
                    value = null,
                    onClick = { showConnectionTest = true },
                )
                // Diagnostics are read when the row is clicked, not at composition, so the e-mail
                // reflects the state at that moment. The view model builds the message and
                // SupportEmailLauncher opens it.
                SettingsNavigationRow(
                    title = stringResource(R.string.settings_support_email),
                    value = null,
                    onClick = {
                        SupportEmailLauncher.open(
                            context,
                            settingsViewModel.createSupportEmail(
                                diagnostics = SupportDiagnosticsReader.read(context, false),
                                recipientEmail = SUPPORT_EMAIL_RECIPIENT,
                            ),
                        )
                    },
                )
            }
        }
        // The onboarding button comes after all groups, so it doesn't shift the indexes the
        // section scroll relies on.
        if (onboardingMode) {
            item {
                Button(onClick = onOnboardingFinished, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.settings_onboarding_done))
                }
            }
        }
    }
}

/**
 * Shows the title, then the group's rows, then a divider; every group, the last one included, ends
 * with the divider.
 */
@Composable
private fun SettingsGroup(title: String, content: @Composable () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(SettingsScreenTokens.sectionTitleSpacing)) {
        Text(title, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary)
        content()
        HorizontalDivider()
    }
}

/**
 * The whole row is clickable and sends the negated value, and the Switch calls the same callback,
 * so a tap on either gives the same new value. The switch shows checked as passed in, so it flips
 * only once the caller's state changes.
 */
@Composable
private fun SettingsSwitch(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, tag: String? = null) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (tag != null) Modifier.testTag(tag) else Modifier)
            .clickable { onCheckedChange(!checked) },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/**
 * The vertical padding sits inside the clickable area, so the whole padded row is the touch
 * target. When value is null, only the title shows, as in the permissions and support rows.
 */
@Composable
private fun SettingsNavigationRow(title: String, value: String?, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = SettingsScreenTokens.navigationTitleSupportingSpacing),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        if (value != null) {
            Text(value, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * A generic radio list. An option is checked when it equals selected by ==, and tapping its row or
 * its radio button both call onSelect with that option. With a tag, each row is tagged with the
 * tag plus its displayed label: settings_theme and Dark give settings_theme_Dark, so these tags
 * change with the app language.
 */
@Composable
private fun <T> SettingsChoice(
    title: String,
    options: List<T>,
    selected: T?,
    label: @Composable (T) -> String,
    onSelect: (T) -> Unit,
    tag: String? = null,
) {
    Column(modifier = if (tag != null) Modifier.testTag(tag) else Modifier) {
        Text(title, style = MaterialTheme.typography.titleSmall)
        options.forEach { option ->
            val text = label(option)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSelect(option) }
                    .then(if (tag != null) Modifier.testTag("${tag}_$text") else Modifier),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RadioButton(selected = option == selected, onClick = { onSelect(option) })
                Text(text, style = MaterialTheme.typography.bodyLarge)
            }
        }
    }
}

/**
 * Export writes every importable setting to a JSON file the user picks; import reads one back,
 * shows how many settings it holds and applies them once confirmed.
 */
@Composable
private fun SettingsBackupActions(app: PCRadioApp, onSettingsImported: () -> Unit, onAlarmsImported: () -> Unit) {
    val context = LocalContext.current
    // Export and import run in this scope. The scope is cancelled when this block leaves
    // composition, for example when its item scrolls out of the lazy list or when the connection
    // test replaces the list.
    val scope = rememberCoroutineScope()
    // Built once per composition of this block, from the application context.
    val documentStore = remember { FavoritesBackupDocumentStore(context.applicationContext) }
    val codec = remember { AppSettingsBackupJsonCodec() }
    // Strings are resolved here during composition because the launcher callbacks and coroutines
    // below are not composable and cannot call stringResource.
    val errorMessage = stringResource(R.string.settings_backup_failed)
    // These use plain remember, not rememberSaveable, so the message and any pending import
    // preview are lost on a configuration change or when this block leaves composition.
    val backupError = remember { mutableStateOf<String?>(null) }
    val backupNotice = remember { mutableStateOf<String?>(null) }
    val importPreview = remember { mutableStateOf<AppSettingsBackupImportPreview?>(null) }
    val exportedText = stringResource(R.string.settings_backup_exported)
    val importedText = stringResource(R.string.settings_backup_imported)
    // The picker creates a JSON document under the suggested name. uri is null when the user
    // cancels, and then nothing is written.
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        scope.launch {
            // The old error is cleared first because an error, while set, is shown in place of any
            // notice.
            backupError.value = null
            // A fresh use case is built for each export from the app's repositories, the codec and
            // the document store.
            val export = ExportAppSettingsBackupUseCase(
                app.settingsRepository, app.themeModeRepository, app.appLanguageRepository, app.equalizerSettingsRepository,
                codec, documentStore, "3.1.1", null, app.stationListFilterSelectionRepository, null,
            )
            // The lambda exports to the picked target and sets the notice. exportAppSettingsBackup
            // receives the lambda together with the uri, the error message and the error state.
            exportAppSettingsBackup({ target ->
                val result = export(target)
                // format fills the resource's placeholders with the exported count and the file's
                // display name.
                backupNotice.value = exportedText.format(result.exportedSettingsCount, result.displayName)
            }, uri, errorMessage, backupError)
        }
    }
    // Opening a file only reads a preview, and nothing is applied until the dialog below is
    // confirmed. A cancelled picker gives null and changes nothing.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        scope.launch {
            backupError.value = null
            // The dialog below opens once importPreview holds a preview, and this call is handed
            // that state along with the error message and error state.
            openAppSettingsBackupDocument(ReadAppSettingsBackupPreviewUseCase(documentStore, codec), uri, importPreview, errorMessage, backupError)
        }
    }
    Row(horizontalArrangement = Arrangement.spacedBy(AppSpacingTokens.content)) {
        // BuildAppSettingsBackupFilenameUseCase is built and invoked at click time, so the
        // suggested name is computed for each export.
        OutlinedButton(
            onClick = { exportLauncher.launch(BuildAppSettingsBackupFilenameUseCase()()) },
            modifier = Modifier.testTag("settings_backup_export"),
        ) { Text(stringResource(R.string.settings_backup_export)) }
        // Besides JSON, plain text and generic binary types are accepted, so a backup the system
        // doesn't tag as JSON can still be picked.
        OutlinedButton(
            onClick = { importLauncher.launch(arrayOf("application/json", "text/plain", "application/octet-stream")) },
            modifier = Modifier.testTag("settings_backup_import"),
        ) { Text(stringResource(R.string.settings_backup_import)) }
    }
    (backupError.value ?: backupNotice.value)?.let { message ->
        Text(message, style = MaterialTheme.typography.bodyMedium, color = if (backupError.value != null) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurfaceVariant)
    }
    // The dialog shows while a preview is held; dismissing or cancelling clears it without
    // importing.
    importPreview.value?.let { preview ->
        AlertDialog(
            onDismissRequest = { importPreview.value = null },
            title = { Text(stringResource(R.string.settings_backup_import)) },
            text = { Text(stringResource(R.string.settings_backup_import_confirm, preview.importableSettingsCount, preview.displayName)) },
            confirmButton = {
                TextButton(
                    onClick = {
                        scope.launch {
                            // Built on confirmation with the same repositories the export uses.
                            val import = ImportAppSettingsBackupUseCase(
                                app.settingsRepository, app.themeModeRepository, app.appLanguageRepository, app.equalizerSettingsRepository,
                                stationListFilterSelectionRepository = app.stationListFilterSelectionRepository,
                            )
                            // runCatching routes any exception from the import into the failure
                            // branch, where a null or blank message falls back to the generic
                            // backup error. On failure the preview is kept, so the dialog stays
                            // open for another try or a cancel.
                            runCatching { import(preview) }
                                .onSuccess {
                                    // The settings callback runs on every success, before the
                                    // dialog closes.
                                    onSettingsImported()
                                    // The alarms callback fires only when the backup carried alarms.
                                    if (preview.backupFile.settings.alarms != null) onAlarmsImported()
                                    // The dialog closes only on success.
                                    importPreview.value = null
                                    // The notice reports importedSettingsCount from the import
                                    // result, not the preview's count.
                                    backupNotice.value = importedText.format(it.importedSettingsCount)
                                }
                                .onFailure { throwable ->
                                    backupError.value = throwable.message?.takeIf(String::isNotBlank) ?: errorMessage
                                }
                        }
                    },
                    modifier = Modifier.testTag("settings_backup_import_confirm"),
                ) { Text(stringResource(R.string.settings_backup_import_apply)) }
            },
            dismissButton = {
                TextButton(onClick = { importPreview.value = null }) { Text(stringResource(R.string.action_cancel)) }
            },
        )
    }
}
