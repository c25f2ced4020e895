package com.garrorel.pcradio.player

import android.Manifest
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.KeyEvent
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.media3.common.C
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.domain.alarm.AlarmAudioRoutingDecision
import com.garrorel.pcradio.domain.alarm.AlarmPrimaryAudioRoute
import com.garrorel.pcradio.domain.player.GetAdjacentStationIdUseCase
import com.garrorel.pcradio.domain.player.GetPlayerPlaybackSnapshotUseCase
import com.garrorel.pcradio.domain.player.GetStationPlayerStateUseCase
import com.garrorel.pcradio.domain.player.RecordStationPlaybackUseCase
import com.garrorel.pcradio.domain.player.SavePlayerPlaybackSnapshotUseCase
import com.garrorel.pcradio.domain.settings.GetAlarmRadioSpeakerOnlySettingUseCase
import com.garrorel.pcradio.domain.settings.SoundLibraryMode
import com.garrorel.pcradio.domain.widget.SavePlayerWidgetStateUseCase
import com.garrorel.pcradio.util.AppLog

/**
 * Voice-communication usage only when the built-in speaker is primary, mirrored and the primary
 * output is silenced.
 */
internal fun resolveAlarmAudioFocusUsage(decision: AlarmAudioRoutingDecision): Int =
    if (shouldUseCommunicationAlarmSpeakerPlayback(decision)) {
        C.USAGE_VOICE_COMMUNICATION
    } else {
        C.USAGE_ALARM
    }

/**
 * Must stay in step with resolveAlarmAudioFocusUsage so focus and playback use the same usage.
 */
internal fun resolveAlarmPlaybackAudioUsage(decision: AlarmAudioRoutingDecision): Int =
    if (shouldUseCommunicationAlarmSpeakerPlayback(decision)) {
        C.USAGE_VOICE_COMMUNICATION
    } else {
        C.USAGE_ALARM
    }

internal fun resolveAlarmAudioRouteOverride(
    decision: AlarmAudioRoutingDecision,
    sdkInt: Int,
): AlarmAudioRouteOverride = when {
    decision.primaryRoute != AlarmPrimaryAudioRoute.BuiltInSpeaker -> AlarmAudioRouteOverride.None
    // Android 12 and later use a communication-device override; earlier releases fall back to
    // speakerphone.
    sdkInt >= Build.VERSION_CODES.S -> AlarmAudioRouteOverride.CommunicationDeviceSpeaker
    else -> AlarmAudioRouteOverride.LegacySpeakerphone
}

internal fun shouldUseCommunicationAlarmSpeakerPlayback(
    decision: AlarmAudioRoutingDecision,
): Boolean =
    decision.primaryRoute == AlarmPrimaryAudioRoute.BuiltInSpeaker &&
        decision.mirrorToBuiltInSpeaker &&
        decision.silencePrimaryOutput

internal fun shouldAcceptIcyMetadataForCurrentItem(
    metadataEnabled: Boolean,
    isCurrentItem: Boolean,
): Boolean = metadataEnabled && isCurrentItem

/**
 * Returns the given level clamped to the equalizer's supported range.
 */
internal fun buildEqualizerBandLevelSequence(
    level: Int,
    minLevelMb: Short,
    maxLevelMb: Short,
): ShortArray {
    // The returned array always holds exactly one level.
    fun clamp(value: Int): Short = value.coerceIn(minLevelMb.toInt(), maxLevelMb.toInt()).toShort()
    return shortArrayOf(clamp(level))
}

/**
 * Foreground media service that plays the stations. Everything reaches it by intents (see the
 * companion's actions); it answers with the package broadcast ACTION_UPDATE_PLAYER_UI and the
 * persisted playback snapshot and widget state.
 */
class RadioPlayerService : Service() {
    internal val mainHandler = Handler(Looper.getMainLooper())

    internal var isAlarmRadioSpeakerOnlyEnabled = false
    internal var isAlwaysRetryStationStreamsEnabled = false
    internal var isContinuePlaybackAfterBluetoothDisconnectEnabled = false
    internal var requestedPlaybackBufferMs = 0
    internal var hasPlaybackSpectrumSubscribers = false
    internal var bassPlaybackStartGeneration = 0L
    internal var isPlaybackAutoResumeBlocked = false
    internal var isNetworkAvailableForRecovery = true
    internal var playbackRecoveryRunnable: Runnable? = null

    internal lateinit var stationRepository: StationRepository
    internal lateinit var getAlarmRadioSpeakerOnlySettingUseCase: GetAlarmRadioSpeakerOnlySettingUseCase
    internal lateinit var savePlayerPlaybackSnapshotUseCase: SavePlayerPlaybackSnapshotUseCase
    internal lateinit var getPlayerPlaybackSnapshotUseCase: GetPlayerPlaybackSnapshotUseCase
    internal lateinit var savePlayerWidgetStateUseCase: SavePlayerWidgetStateUseCase
    internal lateinit var recordStationPlaybackUseCase: RecordStationPlaybackUseCase
    internal lateinit var getAdjacentStationIdUseCase: GetAdjacentStationIdUseCase
    internal lateinit var getStationPlayerStateUseCase: GetStationPlayerStateUseCase

    override fun onBind(intent: Intent?): IBinder? = null

    internal fun setAppPlaybackVolumeFraction(fraction: Float) {
    }

    internal fun handlePremiumSoundProcessingStatusChanged(enabled: Boolean) {
    }

    internal fun handleSoundLibraryModeSettingChanged(mode: SoundLibraryMode) {
    }

    internal fun updateBassSpectrumSampling() {
    }

    internal fun recoverStalledStream(reason: String) {
    }

    internal suspend fun resolveAlarmStation(id: Int, name: String, url: String, logo: String): StationPlayerState? =
        null

    internal suspend fun createArtwork(bitmap: Bitmap): Bitmap = bitmap

    companion object {
        const val ACTION_PLAY = "ACTION_PLAY"
        const val ACTION_PAUSE = "ACTION_PAUSE"
        const val ACTION_TOGGLE_PLAY = "ACTION_TOGGLE_PLAY"
        const val ACTION_NEXT = "ACTION_NEXT"
        const val ACTION_PREV = "ACTION_PREV"
        const val ACTION_STOP = "ACTION_STOP"
        const val ACTION_SET_VOLUME = "ACTION_SET_VOLUME"
        const val ACTION_SET_MUTED = "ACTION_SET_MUTED"
        const val ACTION_START_SLEEP_TIMER = "ACTION_START_SLEEP_TIMER"
        const val ACTION_CANCEL_SLEEP_TIMER = "ACTION_CANCEL_SLEEP_TIMER"
        const val ACTION_ALARM_PLAY = "com.garrorel.pcradio.ACTION_ALARM_PLAY"
        const val ACTION_PAUSE_FOR_INTERSTITIAL = "com.garrorel.pcradio.ACTION_PAUSE_FOR_INTERSTITIAL"
        const val ACTION_RESUME_AFTER_INTERSTITIAL = "com.garrorel.pcradio.ACTION_RESUME_AFTER_INTERSTITIAL"
        const val ACTION_CANCEL_SLEEP_TIMER_BROADCAST = "com.garrorel.pcradio.ACTION_CANCEL_SLEEP_TIMER_BROADCAST"
        const val ACTION_UPDATE_PLAYER_UI = "com.garrorel.pcradio.ACTION_UPDATE_PLAYER_UI"
        const val ACTION_REQUEST_WIDGET_UPDATE = "com.garrorel.pcradio.ACTION_REQUEST_WIDGET_UPDATE"

        const val EXTRA_STATION_ID = "EXTRA_STATION_ID"
        const val EXTRA_STATION_NAME = "EXTRA_STATION_NAME"
        const val EXTRA_STATION_URL = "EXTRA_STATION_URL"
        const val EXTRA_STATION_LOGO = "EXTRA_STATION_LOGO"
        const val EXTRA_STATION_COUNTRY_ID = "EXTRA_STATION_COUNTRY_ID"
        /** Up to three stream URLs of the station (slots 1..3), with their bitrates in EXTRA_STREAM_BITRATES. */
        const val EXTRA_STREAM_URLS = "EXTRA_STREAM_URLS"
        const val EXTRA_STREAM_BITRATES = "EXTRA_STREAM_BITRATES"
        /** Stream slot (StationStream.index) the user picked; tried first. */
        const val EXTRA_STREAM_INDEX = "EXTRA_STREAM_INDEX"
        const val EXTRA_TRACK_TITLE = "EXTRA_TRACK_TITLE"
        const val EXTRA_IS_PLAYING = "EXTRA_IS_PLAYING"
        const val EXTRA_IS_LOADING = "EXTRA_IS_LOADING"
        const val EXTRA_IS_FAILED = "EXTRA_IS_FAILED"
        const val EXTRA_VOLUME_FRACTION = "EXTRA_VOLUME_FRACTION"
        const val EXTRA_IS_MUTED = "EXTRA_IS_MUTED"
        const val EXTRA_SLEEP_TIMER_SECONDS = "EXTRA_SLEEP_TIMER_SECONDS"
        const val EXTRA_ALLOW_NOTIFICATION = "EXTRA_ALLOW_NOTIFICATION"
        const val EXTRA_FORCE_FOREGROUND = "EXTRA_FORCE_FOREGROUND"
        const val META_TITLE = "META_TITLE"

        /** Notifications can be shown: a foreground start with its notification is allowed. */
        fun canStartForegroundWithNotification(context: Context): Boolean {
            val granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
            return granted && NotificationManagerCompat.from(context).areNotificationsEnabled()
        }

        /** A foreground start when a notification can be shown, else a plain start; errors are logged. */
        fun startForegroundCommandIfNotificationsAvailable(context: Context, intent: Intent) {
            runCatching {
                if (canStartForegroundWithNotification(context)) {
                    ContextCompat.startForegroundService(context, intent)
                } else {
                    intent.putExtra(EXTRA_ALLOW_NOTIFICATION, false)
                    intent.putExtra(EXTRA_FORCE_FOREGROUND, false)
                    context.startService(intent)
                }
            }.onFailure { error -> AppLog.w(TAG, "Service start failed for action=${intent.action}", error) }
        }

        /** Maps a media key to the service action; keys the player does not handle are ignored. */
        fun startFromMediaButton(context: Context, event: KeyEvent) {
            val action = when (event.keyCode) {
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK -> ACTION_TOGGLE_PLAY
                KeyEvent.KEYCODE_MEDIA_PLAY -> ACTION_PLAY
                KeyEvent.KEYCODE_MEDIA_PAUSE -> ACTION_PAUSE
                KeyEvent.KEYCODE_MEDIA_NEXT -> ACTION_NEXT
                KeyEvent.KEYCODE_MEDIA_PREVIOUS -> ACTION_PREV
                KeyEvent.KEYCODE_MEDIA_STOP -> ACTION_STOP
                else -> return
            }
            val intent = Intent(context, RadioPlayerService::class.java).setAction(action)
            startForegroundCommandIfNotificationsAvailable(context, intent.apply {
                putExtra(EXTRA_ALLOW_NOTIFICATION, true)
                putExtra(EXTRA_FORCE_FOREGROUND, true)
            })
        }

        private const val TAG = "RadioPlayerService"
    }
}
