/*
 * Builds the app's view models from the application's repositories, turns each launch intent into
 * pending Compose state, and draws the theme, splash gate, RootScreen and an optional time picker
 * dialog. Intents arrive through onCreate (first creation only) and onNewIntent, and
 * handleLaunchIntent writes a station id, a navigation route or nothing into the state fields.
 * RootScreen reads those fields and clears them through its callbacks once it has acted, so each
 * value is consumed once. Orientation is requested again on every configuration change from the
 * screen width and device type.
 */
package com.garrorel.pcradio

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.garrorel.pcradio.analytics.AppAnalyticsTracker
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.player.TrackArtworkRepositoryImpl
import com.garrorel.pcradio.domain.permissions.ObserveAppSessionCountUseCase
import com.garrorel.pcradio.domain.player.GetTrackArtworkUrlUseCase
import com.garrorel.pcradio.domain.player.RecordStationManualPlaybackUseCase
import com.garrorel.pcradio.domain.player.ResolveArtworkUrlSizeUseCase
import com.garrorel.pcradio.domain.player.ResolveTrackArtworkQueryUseCase
import com.garrorel.pcradio.domain.review.RecordInAppReviewListeningDurationUseCase
import com.garrorel.pcradio.domain.review.RecordInAppReviewStationSwitchUseCase
import com.garrorel.pcradio.domain.settings.ObserveDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.ObserveTrackArtworkSettingUseCase
import com.garrorel.pcradio.domain.settings.SetAppVolumeFractionSettingUseCase
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.player.RadioPlayerViewModelFactory
import com.garrorel.pcradio.viewmodel.StationShortcutLaunchViewModel
import com.garrorel.pcradio.viewmodel.StationShortcutLaunchViewModelFactory
import com.garrorel.pcradio.data.theme.ThemeModeStartupStorage
import com.garrorel.pcradio.domain.retention.RetentionNotificationTrigger
import com.garrorel.pcradio.ui.screens.AppEntryGate
import com.garrorel.pcradio.ui.screens.RootScreen
import com.garrorel.pcradio.ui.theme.ApplicationNightModeController
import com.garrorel.pcradio.ui.theme.PCRadioTheme
import com.garrorel.pcradio.util.AppLog
import com.garrorel.pcradio.viewmodel.ThemeViewModel
import com.garrorel.pcradio.viewmodel.ThemeViewModelFactory
import kotlinx.coroutines.launch
import androidx.compose.runtime.mutableStateOf
import com.garrorel.pcradio.domain.share.StationShareLinkParser

/**
 * Maps an intent to a station id, giving null for a null intent or any other action. For the
 * shortcut action, a missing extra falls back to 0 and is dropped with any negative value, so
 * extra 42 yields 42 and extra 0 or -3 yields null. For ACTION_VIEW the data string goes to
 * StationShareLinkParser.
 */
fun Intent?.resolveStationLaunchId(): Int? {
    return when (this?.action) {
        "com.garrorel.pcradio.ACTION_OPEN_STATION_SHORTCUT" ->
            this?.getIntExtra("EXTRA_STATION_ID", 0)
                ?.takeIf { it > 0 }
        android.content.Intent.ACTION_VIEW ->
            StationShareLinkParser.parseStationId(this?.dataString)
        else -> null
    }
}

/**
 * The app's one activity: the theme around the splash gate and RootScreen. Launch intents (station
 * shortcut, share link, retention notification, alarm, full-screen-ad recovery) are read in
 * onCreate and onNewIntent into state that RootScreen acts on.
 */
open class MainActivity : ComponentActivity() {

    /**
     * Pending launch state read inside setContent, so a write here recomposes RootScreen; null
     * means nothing is pending.
     */
    private val launchStationId = mutableStateOf<Int?>(null)
    private val pendingNavigationRoute = mutableStateOf<String?>(null)
    /**
     * Non-null shows the time picker dialog below; dismissing it writes null back.
     */
    private val timePickerRequest = mutableStateOf<AppTimePickerRequest?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requested before any content is set, so the first frame already uses the resolved
        // orientation.
        applyOrientationPolicy(resources.configuration)
        val app = application as PCRadioApp
        // ViewModelProvider hands back the existing instance after recreation, so the factory and
        // its startup theme read are built on each onCreate but only used when this activity's
        // store has no ThemeViewModel yet.
        val themeViewModel = ViewModelProvider(
            this,
            ThemeViewModelFactory(
                app.themeModeRepository,
                ThemeModeStartupStorage(PreferenceManager.getDefaultSharedPreferences(this)).readThemeMode()
            )
        )[ThemeViewModel::class.java]
        // The use cases are wired by hand from repositories held by PCRadioApp; like the theme
        // factory, they only matter on the first creation.
        val radioPlayerViewModel = ViewModelProvider(
            this,
            RadioPlayerViewModelFactory(
                app = app,
                stationRepository = app.stationRepository,
                observeDefaultCountryUseCase = ObserveDefaultCountryUseCase(app.settingsRepository),
                recordStationManualPlaybackUseCase = RecordStationManualPlaybackUseCase(app.stationHistoryRepository),
                resolveTrackArtworkQueryUseCase = ResolveTrackArtworkQueryUseCase(),
                getTrackArtworkUrlUseCase = GetTrackArtworkUrlUseCase(
                    TrackArtworkRepositoryImpl(NetworkModule.itunesApi),
                    ResolveArtworkUrlSizeUseCase(),
                ),
                observeTrackArtworkSettingUseCase = ObserveTrackArtworkSettingUseCase(app.settingsRepository),
                observeAppSessionCountUseCase = ObserveAppSessionCountUseCase(app.permissionsPromptRepository),
                recordInAppReviewListeningDurationUseCase =
                    RecordInAppReviewListeningDurationUseCase(app.inAppReviewPromptRepository),
                recordInAppReviewStationSwitchUseCase =
                    RecordInAppReviewStationSwitchUseCase(app.inAppReviewPromptRepository),
                setAppVolumeFractionSettingUseCase = SetAppVolumeFractionSettingUseCase(app.settingsRepository),
            )
        )[RadioPlayerViewModel::class.java]
        // Shares app.stationRepository with the player view model.
        val stationShortcutLaunchViewModel = ViewModelProvider(
            this,
            StationShortcutLaunchViewModelFactory(app.stationRepository)
        )[StationShortcutLaunchViewModel::class.java]
        // A recreated activity already handled its intent.
        if (savedInstanceState == null) handleLaunchIntent(intent)
        // A lookup failure or a null versionName both end as an empty splash title instead of a
        // crash.
        val versionName = runCatching {
            packageManager.getPackageInfo(packageName, 0).versionName
        }.getOrNull().orEmpty()

        setContent {
            val themeMode by themeViewModel.themeMode.collectAsState()
            // Runs again on each theme change, pushing the chosen mode to the activity's night
            // mode.
            LaunchedEffect(themeMode) {
                ApplicationNightModeController.apply(this@MainActivity, themeMode)
            }
            // Saved across recreation, so rotating after the splash has finished does not show it
            // again.
            var showSplash by rememberSaveable { mutableStateOf(true) }
            PCRadioTheme(mode = themeMode) {
                AppEntryGate(
                    showSplash = showSplash,
                    splashTitle = versionName,
                    onSplashFinished = { showSplash = false },
                ) {
                    // The callbacks reset the pending values to null, so recomposition does not
                    // open the same station or route twice.
                    RootScreen(
                        radioPlayerViewModel = radioPlayerViewModel,
                        stationShortcutLaunchViewModel = stationShortcutLaunchViewModel,
                        shortcutStationId = launchStationId.value,
                        onShortcutHandled = { launchStationId.value = null },
                        pendingNavigationRoute = pendingNavigationRoute.value,
                        onPendingNavigationHandled = { pendingNavigationRoute.value = null },
                        showTimePicker = { timePickerRequest.value = it },
                        currentTheme = themeMode,
                        onThemeChange = themeViewModel::setThemeMode,
                        onExit = ::exitApp,
                    )
                }
                // Drawn inside PCRadioTheme beside the gate, so the dialog follows the current
                // theme.
                timePickerRequest.value?.let { request ->
                    AppThemeAwareTimePickerDialog(request, onDismiss = { timePickerRequest.value = null })
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Makes later reads of the activity's intent return the newest one.
        setIntent(intent)
        handleLaunchIntent(intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyOrientationPolicy(newConfig)
    }

    private fun applyOrientationPolicy(configuration: Configuration) {
        val mode = AppOrientationPolicy.resolve(
            configuration.screenWidthDp,
            configuration.uiMode and Configuration.UI_MODE_TYPE_MASK
        )
        requestedOrientation = when (mode) {
            AppOrientationMode.LockPortrait -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            AppOrientationMode.AllowSystemOrientation -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    private fun handleLaunchIntent(intent: Intent?) {
        // A null intent leaves all pending state unchanged.
        intent ?: return
        // Only a resolved id overwrites the field, so an intent without a station keeps any id
        // still pending.
        intent.resolveStationLaunchId()?.let { launchStationId.value = it }
        // The retention action takes priority; the alarm extra is checked only for other actions,
        // and a missing route extra leaves the previous route in place.
        if (intent.action == ACTION_OPEN_RETENTION_ROUTE) {
            intent.getStringExtra(EXTRA_RETENTION_ROUTE)?.let { pendingNavigationRoute.value = it }
        } else if (intent.hasExtra(EXTRA_ALARM_ID)) {
            // The alarm clock's show intent opens the alarm list.
            pendingNavigationRoute.value = "alarms"
        }
        val trigger = intent.getStringExtra(EXTRA_RETENTION_TRIGGER)
        val factKey = intent.getStringExtra(EXTRA_RETENTION_FACT_KEY)
        // Both extras are needed. Analytics logs the open even when the trigger key is unknown,
        // but the repository records it only when fromStorageKey maps the key to a trigger.
        if (trigger != null && factKey != null) {
            AppAnalyticsTracker.logRetentionNotificationOpened(this, trigger, factKey)
            val app = application as PCRadioApp
            RetentionNotificationTrigger.fromStorageKey(trigger)?.let { retentionTrigger ->
                app.applicationScope.launch {
                    app.retentionNotificationRepository.recordNotificationOpened(
                        retentionTrigger,
                        factKey,
                        System.currentTimeMillis()
                    )
                }
            }
        }
        // Bringing this activity to the front is the recovery; the extra only says why.
        intent.getStringExtra(EXTRA_FULL_SCREEN_AD_RECOVERY_REASON)?.let { reason ->
            AppLog.i(TAG, "Returned from a stuck full-screen ad: $reason")
            // The intent is the activity's current one, so removing the reason stops later reads
            // of it from seeing the extra again.
            intent.removeExtra(EXTRA_FULL_SCREEN_AD_RECOVERY_REASON)
        }
    }

    /**
     * Stops casting and the radio service, asks for the task to finish, then finishes this
     * activity, in that order.
     */
    private fun exitApp() {
        AppExitController.requestCastStop(this)
        AppExitController.requestRadioServiceStop(this)
        AppExitController.requestFinishTask(this)
        finish()
    }

    private companion object {
        const val TAG = "MainActivity"
        const val ACTION_OPEN_RETENTION_ROUTE = "com.garrorel.pcradio.ACTION_OPEN_RETENTION_ROUTE"
        const val EXTRA_RETENTION_ROUTE = "EXTRA_RETENTION_ROUTE"
        const val EXTRA_RETENTION_TRIGGER = "EXTRA_RETENTION_TRIGGER"
        const val EXTRA_RETENTION_FACT_KEY = "EXTRA_RETENTION_FACT_KEY"
        const val EXTRA_ALARM_ID = "ALARM_ID"
        const val EXTRA_FULL_SCREEN_AD_RECOVERY_REASON = "full_screen_ad_recovery_reason"
    }
}
