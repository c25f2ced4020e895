/*
 * Plays radio stations through an ExoPlayer whose sink runs the loudness processor, and handles
 * focus, routing, timers and effects around it. Commands arrive as intents in onStartCommand, as
 * media-session callbacks and as package broadcasts. A play goes stationFromIntent → playStation
 * (stream order) → startStream (focus, player, effects, prepare), and failures go through
 * handlePlaybackFailure and a recovery runnable on the main handler. Each state change ends in
 * publishState, which broadcasts, updates the media session and notification, and persists the
 * snapshot and widget state. The mutable fields are used from the main thread, since serviceScope
 * runs on Dispatchers.Main.immediate and the handler uses the main looper.
 */
package com.garrorel.pcradio.player

import android.Manifest
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.media.audiofx.BassBoost
import android.media.audiofx.DynamicsProcessing
import android.media.audiofx.Equalizer
import android.media.audiofx.LoudnessEnhancer
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import androidx.annotation.OptIn
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.scale
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import coil.Coil
import coil.request.ImageRequest
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.domain.alarm.AlarmAudioOutputType
import com.garrorel.pcradio.domain.alarm.AlarmAudioRoutingDecision
import com.garrorel.pcradio.domain.alarm.AlarmPrimaryAudioRoute
import com.garrorel.pcradio.domain.alarm.ResolveAlarmAudioRoutingUseCase
import com.garrorel.pcradio.domain.alarm.ResolveAlarmPlaybackVolumeUseCase
import com.garrorel.pcradio.domain.player.GetAdjacentStationIdUseCase
import com.garrorel.pcradio.domain.player.GetPlayerPlaybackSnapshotUseCase
import com.garrorel.pcradio.domain.player.GetStationPlayerStateUseCase
import com.garrorel.pcradio.domain.player.PlayerPlaybackSnapshot
import com.garrorel.pcradio.domain.player.RecordStationPlaybackUseCase
import com.garrorel.pcradio.domain.player.ResolveAdPlaybackRecoveryUseCase
import com.garrorel.pcradio.domain.player.ResolveAudioFocusLossPauseDecisionUseCase
import com.garrorel.pcradio.domain.player.ResolveBluetoothDisconnectFromAudioNoisyUseCase
import com.garrorel.pcradio.domain.player.ResolveHeadsetDisconnectPauseCommandDecisionUseCase
import com.garrorel.pcradio.domain.player.ResolveNormalPlaybackVolumeUseCase
import com.garrorel.pcradio.domain.player.ResolvePlaybackBufferProfileUseCase
import com.garrorel.pcradio.domain.player.ResolvePlaybackRestorationUseCase
import com.garrorel.pcradio.domain.player.ResolvePlaybackRetryDelayUseCase
import com.garrorel.pcradio.domain.player.ResolvePlaybackRetryUrlUseCase
import com.garrorel.pcradio.domain.player.ResolveSleepTimerFadeOutUseCase
import com.garrorel.pcradio.domain.player.ResolveStationStreamAttemptOrderUseCase
import com.garrorel.pcradio.domain.player.ResolveTransientAudioFocusResumeUseCase
import com.garrorel.pcradio.domain.player.SavePlayerPlaybackSnapshotUseCase
import com.garrorel.pcradio.domain.player.StationNavigationDirection
import com.garrorel.pcradio.domain.settings.GetAlarmRadioSpeakerOnlySettingUseCase
import com.garrorel.pcradio.domain.settings.SettingsRepository
import com.garrorel.pcradio.domain.settings.SoundLibraryMode
import com.garrorel.pcradio.domain.soundprocessing.ResolveNightModeCompressorParametersUseCase
import com.garrorel.pcradio.domain.widget.PlayerWidgetState
import com.garrorel.pcradio.domain.widget.SavePlayerWidgetStateUseCase
import com.garrorel.pcradio.player.bass.ResolveBassNativeAvailabilityUseCase
import com.garrorel.pcradio.util.AppLog
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Focus usage is voice communication only when all three speaker conditions of
 * shouldUseCommunicationAlarmSpeakerPlayback hold; otherwise it is alarm.
 */
internal fun resolveAlarmAudioFocusUsage(decision: AlarmAudioRoutingDecision): Int =
    if (shouldUseCommunicationAlarmSpeakerPlayback(decision)) {
        C.USAGE_VOICE_COMMUNICATION
    } else {
        C.USAGE_ALARM
    }

/**
 * Makes the same choice as the focus usage. playAlarm passes it to playStation, where it also sets
 * the player's audio attributes, and a usage different from the current player's forces a new
 * player.
 */
internal fun resolveAlarmPlaybackAudioUsage(decision: AlarmAudioRoutingDecision): Int =
    if (shouldUseCommunicationAlarmSpeakerPlayback(decision)) {
        C.USAGE_VOICE_COMMUNICATION
    } else {
        C.USAGE_ALARM
    }

/**
 * No override unless the primary route is the built-in speaker. In that case API 31 (S) and up
 * select the communication device, and older releases fall back to legacy speakerphone. For
 * example, a BuiltInSpeaker decision on API 30 gives LegacySpeakerphone.
 */
internal fun resolveAlarmAudioRouteOverride(
    decision: AlarmAudioRoutingDecision,
    sdkInt: Int,
): AlarmAudioRouteOverride = when {
    decision.primaryRoute != AlarmPrimaryAudioRoute.BuiltInSpeaker -> AlarmAudioRouteOverride.None
    sdkInt >= Build.VERSION_CODES.S -> AlarmAudioRouteOverride.CommunicationDeviceSpeaker
    else -> AlarmAudioRouteOverride.LegacySpeakerphone
}

/**
 * True only when the speaker is the primary route, output is mirrored to it, and the primary
 * output is silenced.
 */
internal fun shouldUseCommunicationAlarmSpeakerPlayback(
    decision: AlarmAudioRoutingDecision,
): Boolean =
    decision.primaryRoute == AlarmPrimaryAudioRoute.BuiltInSpeaker &&
        decision.mirrorToBuiltInSpeaker &&
        decision.silencePrimaryOutput

/**
 * Metadata is taken only when it is enabled and belongs to the current item. The player listener
 * passes true for enabled, so there only the item check decides.
 */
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
    // Clamps to the equalizer's millibel range; for example, 2000 with a range of -1500..1500
    // gives 1500. The result is a one-element array, and the caller takes element 0.
    fun clamp(value: Int): Short = value.coerceIn(minLevelMb.toInt(), maxLevelMb.toInt()).toShort()
    return shortArrayOf(clamp(level))
}


/**
 * Foreground media service that plays the stations through media3. Everything reaches it by
 * intents (the companion's actions); it answers with the package broadcast ACTION_UPDATE_PLAYER_UI,
 * the persisted playback snapshot and the widget state.
 */
@OptIn(UnstableApi::class)
class RadioPlayerService : Service() {
    /**
     * Main-looper handler that runs the playback recovery runnables and the audio focus listener.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * SupervisorJob, so a failing child does not cancel the other coroutines. Main.immediate keeps
     * service state on the main thread. onDestroy cancels the scope.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    internal var isAlarmRadioSpeakerOnlyEnabled = false
    internal var isAlwaysRetryStationStreamsEnabled = false
    internal var isContinuePlaybackAfterBluetoothDisconnectEnabled = false
    /**
     * ensurePlayer reads this value only when it builds a new player.
     */
    internal var requestedPlaybackBufferMs = DEFAULT_PLAYBACK_BUFFER_MS
    internal var hasPlaybackSpectrumSubscribers = false
    internal var bassPlaybackStartGeneration = 0L
    internal var isPlaybackAutoResumeBlocked = false
    /**
     * While false, schedulePlaybackRecovery stores the runnable without posting it.
     */
    internal var isNetworkAvailableForRecovery = true
    /**
     * The single pending recovery. It is cleared when it runs or when cancelPlaybackRecovery
     * removes it.
     */
    internal var playbackRecoveryRunnable: Runnable? = null

    internal lateinit var stationRepository: StationRepository
    internal lateinit var getAlarmRadioSpeakerOnlySettingUseCase: GetAlarmRadioSpeakerOnlySettingUseCase
    internal lateinit var savePlayerPlaybackSnapshotUseCase: SavePlayerPlaybackSnapshotUseCase
    internal lateinit var getPlayerPlaybackSnapshotUseCase: GetPlayerPlaybackSnapshotUseCase
    internal lateinit var savePlayerWidgetStateUseCase: SavePlayerWidgetStateUseCase
    internal lateinit var recordStationPlaybackUseCase: RecordStationPlaybackUseCase
    internal lateinit var getAdjacentStationIdUseCase: GetAdjacentStationIdUseCase
    internal lateinit var getStationPlayerStateUseCase: GetStationPlayerStateUseCase
    private lateinit var settingsRepository: SettingsRepository

    private val resolveStreamAttemptOrder = ResolveStationStreamAttemptOrderUseCase()
    private val resolveRetryUrl = ResolvePlaybackRetryUrlUseCase()
    private val resolveRetryDelay = ResolvePlaybackRetryDelayUseCase()
    private val resolveBufferProfile = ResolvePlaybackBufferProfileUseCase()
    private val resolveSleepTimerFadeOut = ResolveSleepTimerFadeOutUseCase()
    private val resolveFocusLossPause = ResolveAudioFocusLossPauseDecisionUseCase()
    private val resolveTransientFocusResume = ResolveTransientAudioFocusResumeUseCase()
    private val resolveNormalVolume = ResolveNormalPlaybackVolumeUseCase()
    private val resolveHeadsetPause = ResolveHeadsetDisconnectPauseCommandDecisionUseCase()
    private val resolveBluetoothDisconnectFromNoisy = ResolveBluetoothDisconnectFromAudioNoisyUseCase()
    private val resolvePlaybackRestoration = ResolvePlaybackRestorationUseCase()
    private val resolveAlarmAudioRouting = ResolveAlarmAudioRoutingUseCase()
    private val resolveAlarmPlaybackVolume = ResolveAlarmPlaybackVolumeUseCase()
    private val resolvePlaybackEngineSelection = ResolvePlaybackEngineSelectionUseCase(
        isBassNativeAvailable = { ResolveBassNativeAvailabilityUseCase().invoke().isAvailable },
    )
    /**
     * Tracks interstitial pauses: begin when playback is paused for an ad, finish on the resume
     * command, and recordFocusLoss on each focus loss.
     */
    private val adPlaybackRecovery = ResolveAdPlaybackRecoveryUseCase()

    /**
     * One processor instance goes into every player ensurePlayer builds, so the leveling settings
     * outlive player rebuilds.
     */
    private val leveling = RadioLoudnessAudioProcessor()
    /**
     * Null until the first stream starts. It is replaced when a stream needs a different audio
     * usage.
     */
    private var player: ExoPlayer? = null
    /**
     * The audio usage the current player was built with. ensurePlayer reuses the player only while
     * this matches.
     */
    private var playerUsage = C.USAGE_MEDIA
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var audioManager: AudioManager
    private var focusRequest: AudioFocusRequestCompat? = null

    private var currentStation: StationPlayerState? = null
    /**
     * Stream URLs in attempt order. After playStation sets it, it holds at least the station's own
     * URL.
     */
    private var orderedStreamUrls: List<String> = emptyList()
    private var currentStreamUrl: String? = null
    /**
     * Failures since playback last started. It feeds the retry delay and is reset when the player
     * starts playing or a station is started.
     */
    private var failedAttempts = 0
    private var trackTitle = ""
    private var isLoading = false
    private var isFailed = false
    private var isMuted = false
    private var appVolumeFraction = 1f
    /**
     * When set, it replaces the app volume in applyVolume. A media-usage playStation clears it.
     */
    private var alarmVolumeFraction: Float? = null
    /**
     * Multiplier in 0..1 driven by the alarm ramp and the sleep-timer fade. Both set it back to 1
     * when they end or are cancelled.
     */
    private var rampVolumeFraction = 1f
    private var isDucked = false
    private var hasAudioFocus = false
    /**
     * Blocks the recovery runnable and the focus-loss auto-resume. pause(byUser = true) and
     * stopPlayback set it, and startStream and resume clear it.
     */
    private var pausedByUser = false
    /**
     * Set on a focus loss that should not pause for good; the next focus gain resumes playback and
     * clears it.
     */
    private var resumeAfterTransientFocusLoss = false
    private var pausedForInterstitial = false
    /**
     * True only for the duration of the pause call in onAudioBecomingNoisy.
     */
    private var headsetPauseActive = false
    /**
     * Whether a Bluetooth output was present when focus was last requested. onAudioBecomingNoisy
     * compares it with the current outputs.
     */
    private var wasBluetoothOutput = false
    private var isPremium = false
    private var soundLibraryMode = SoundLibraryMode.STANDARD
    private var engineSelection: PlaybackEngineSelection? = null
    private var isForeground = false
    /**
     * Id of the open listening session, with its start time in elapsed-realtime ms in the next
     * field. Both are null when no session is open.
     */
    private var listeningSessionId: String? = null
    private var listeningStartedElapsedMs: Long? = null
    private var artwork: Bitmap? = null
    private var sleepTimerJob: Job? = null
    /**
     * Wall-clock end of the sleep timer in ms, used only for the state broadcast; the timer itself
     * runs on elapsed realtime.
     */
    private var sleepTimerFinishTime: Long? = null
    private var equalizer: Equalizer? = null
    private var bassBoost: BassBoost? = null
    private var loudnessEnhancer: LoudnessEnhancer? = null
    private var compressor: DynamicsProcessing? = null
    private var volumeRampJob: Job? = null

    private val playerListener = object : Player.Listener {
        // When playback starts, the loading and failed flags clear and the attempt counter resets,
        // so the next failure starts the retry delay from scratch. openListeningSession does
        // nothing if a session is already open.
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                isLoading = false
                isFailed = false
                failedAttempts = 0
                openListeningSession()
            }
            publishState()
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // Publishes only when the buffering flag actually changes, which avoids repeated
            // broadcasts for the same state.
            val loading = playbackState == Player.STATE_BUFFERING
            if (loading != isLoading) {
                isLoading = loading
                publishState()
            }
        }

        // Every player error goes through the retry logic rather than stopping outright.
        override fun onPlayerError(error: PlaybackException) {
            AppLog.w(TAG, "Playback failed for $currentStreamUrl", error)
            handlePlaybackFailure()
        }

        override fun onMetadata(metadata: Metadata) {
            // mediaId is set to the stream URL in startStream, so metadata that still arrives from
            // a previous stream is dropped. A repeated title is not published again.
            val isCurrentItem = player?.currentMediaItem?.mediaId == currentStreamUrl
            if (!shouldAcceptIcyMetadataForCurrentItem(true, isCurrentItem)) return
            val title = StreamMetadataTitleResolver.resolve(metadata) ?: return
            if (title == trackTitle) return
            trackTitle = title
            publishState()
        }
    }

    private val focusListener = AudioManager.OnAudioFocusChangeListener { change -> onAudioFocusChange(change) }

    /**
     * ExoPlayer's own noisy handling is off (see ensurePlayer), so this receiver alone decides
     * whether unplugging an output pauses playback.
     */
    private val noisyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) onAudioBecomingNoisy()
        }
    }

    /**
     * Registered as not exported, so only broadcasts from inside the app reach it.
     */
    private val packageCommandReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_REQUEST_WIDGET_UPDATE -> publishState()
                ACTION_CANCEL_SLEEP_TIMER_BROADCAST -> cancelSleepTimer()
                ACTION_REFRESH_AUDIO_EFFECTS -> applyPlatformAudioEffects()
            }
        }
    }

    /**
     * Started-only service: binding is refused, and all control goes through intents and the media
     * session.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Every lateinit dependency is assigned here from the application's repositories before any
     * command can arrive.
     */
    override fun onCreate() {
        super.onCreate()
        val app = application as PCRadioApp
        stationRepository = app.stationRepository
        settingsRepository = app.settingsRepository
        getAlarmRadioSpeakerOnlySettingUseCase = GetAlarmRadioSpeakerOnlySettingUseCase(settingsRepository)
        savePlayerPlaybackSnapshotUseCase = SavePlayerPlaybackSnapshotUseCase(app.playerPlaybackStateRepository)
        getPlayerPlaybackSnapshotUseCase = GetPlayerPlaybackSnapshotUseCase(app.playerPlaybackStateRepository)
        savePlayerWidgetStateUseCase = SavePlayerWidgetStateUseCase(app.playerWidgetStateRepository)
        recordStationPlaybackUseCase = RecordStationPlaybackUseCase(app.stationHistoryRepository)
        getAdjacentStationIdUseCase =
            GetAdjacentStationIdUseCase(app.stationNavigationRepository, app.playbackNavigationContextRepository)
        getStationPlayerStateUseCase =
            GetStationPlayerStateUseCase(app.stationDetailsRepository, app.playbackNavigationContextRepository)

        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        createNotificationChannel()
        // The session callbacks call the same methods as the matching intents, so media
        // controllers and the notification behave alike.
        mediaSession = MediaSessionCompat(this, TAG).apply {
            setCallback(object : MediaSessionCompat.Callback() {
                override fun onPlay() = resume()
                override fun onPause() = pause(byUser = true)
                override fun onSkipToNext() = navigate(StationNavigationDirection.NEXT)
                override fun onSkipToPrevious() = navigate(StationNavigationDirection.PREVIOUS)
                override fun onStop() = stopPlayback()
            })
            // Media keys pressed while no session is active reach PlayerMediaButtonReceiver.
            setMediaButtonReceiver(
                PendingIntent.getBroadcast(
                    this@RadioPlayerService,
                    0,
                    Intent(Intent.ACTION_MEDIA_BUTTON).setClass(this@RadioPlayerService, PlayerMediaButtonReceiver::class.java),
                    PendingIntent.FLAG_IMMUTABLE,
                )
            )
        }
        ContextCompat.registerReceiver(
            this,
            noisyReceiver,
            IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY),
            ContextCompat.RECEIVER_EXPORTED,
        )
        // Registered with RECEIVER_NOT_EXPORTED, so only this app's own broadcasts of these
        // actions are delivered.
        ContextCompat.registerReceiver(
            this,
            packageCommandReceiver,
            IntentFilter().apply {
                addAction(ACTION_REQUEST_WIDGET_UPDATE)
                addAction(ACTION_CANCEL_SLEEP_TIMER_BROADCAST)
                addAction(ACTION_REFRESH_AUDIO_EFFECTS)
            },
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        observeSettings(app)
    }

    private fun observeSettings(app: PCRadioApp) {
        // Each setting is collected in its own child of serviceScope. The collectors run until
        // onDestroy cancels the scope.
        serviceScope.launch { settingsRepository.observeAlwaysRetryStationStreams().collect { alwaysRetryStationStreamsChanged(it) } }
        serviceScope.launch {
            settingsRepository.observeContinuePlaybackAfterBluetoothDisconnect()
                .collect { continuePlaybackAfterBluetoothDisconnectChanged(it) }
        }
        serviceScope.launch { settingsRepository.observeAlarmRadioSpeakerOnly().collect { alarmRadioSpeakerOnlyChanged(it) } }
        serviceScope.launch { settingsRepository.observeAppVolumeFraction().collect { appPlaybackVolumeFractionChanged(it) } }
        serviceScope.launch { settingsRepository.observePlaybackBufferMs().collect { requestedPlaybackBufferMsChanged(it) } }
        serviceScope.launch { settingsRepository.observeSoundLibraryMode().collect { soundLibraryModeChanged(it) } }
        serviceScope.launch { app.premiumBillingRepository.observePremiumStatus().collect { premiumSoundProcessingStatusChanged(it) } }
        serviceScope.launch {
            app.playbackSpectrumRepository.observeHasSubscribers().collect { playbackSpectrumSubscribersChanged(it) }
        }
        serviceScope.launch { app.networkStatusRepository.observeNetworkStatus().collect(NetworkStatusCollector(this@RadioPlayerService)) }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Promotion happens before the action is handled, so a service started with
        // startForegroundService calls startForeground straight away.
        if (intent?.getBooleanExtra(EXTRA_FORCE_FOREGROUND, false) == true) promoteToForeground()
        when (intent?.action) {
            ACTION_PLAY -> {
                val station = stationFromIntent(intent)
                if (station != null) {
                    // A missing or zero index becomes null, meaning no preferred stream slot.
                    val streamIndex = intent.getIntExtra(EXTRA_STREAM_INDEX, 0).takeIf { it > 0 }
                    playStation(station, streamIndex)
                } else {
                    resume()
                }
            }
            ACTION_PAUSE -> pause(byUser = true)
            ACTION_TOGGLE_PLAY -> togglePlay()
            ACTION_NEXT -> navigate(StationNavigationDirection.NEXT)
            ACTION_PREV -> navigate(StationNavigationDirection.PREVIOUS)
            ACTION_STOP -> stopPlayback()
            // A missing extra keeps the current volume.
            ACTION_SET_VOLUME -> setAppPlaybackVolumeFraction(intent.getFloatExtra(EXTRA_VOLUME_FRACTION, appVolumeFraction))
            ACTION_SET_MUTED -> {
                isMuted = intent.getBooleanExtra(EXTRA_IS_MUTED, false)
                applyVolume()
                persistState()
            }
            ACTION_START_SLEEP_TIMER -> startSleepTimer(intent.getIntExtra(EXTRA_SLEEP_TIMER_SECONDS, 0))
            ACTION_CANCEL_SLEEP_TIMER -> cancelSleepTimer()
            ACTION_ALARM_PLAY -> playAlarm(intent)
            // Takes effect only if audio is actually playing. The pause is not marked as the
            // user's, so the resume command can restart it.
            ACTION_PAUSE_FOR_INTERSTITIAL -> if (player?.isPlaying == true) {
                pausedForInterstitial = true
                adPlaybackRecovery.begin(currentStation?.id, isAdActive = true, isRecoveryEnabled = true)
                pause(byUser = false)
            }
            ACTION_RESUME_AFTER_INTERSTITIAL -> {
                // Playback resumes when this service paused it for the ad, or when the recovery
                // tracker reports it should recover.
                val recover = adPlaybackRecovery.finish(currentStation?.id, isAdActive = false, isRecoveryEnabled = true)
                if (pausedForInterstitial || recover) {
                    pausedForInterstitial = false
                    resume()
                }
            }
        }
        if (isForeground && player?.isPlaying != true && !isLoading) {
            // A foreground start with nothing to play keeps only its notification until the next state.
            updateNotification()
        }
        // Not sticky: the system does not recreate the service with a null intent after killing
        // it.
        return START_NOT_STICKY
    }

    private fun stationFromIntent(intent: Intent): StationPlayerState? {
        // Ids of 0 or below mean no station, and ACTION_PLAY then resumes instead.
        val id = intent.getIntExtra(EXTRA_STATION_ID, 0)
        if (id <= 0) return null
        // A single legacy URL extra is used when no URL array is given. Only the first three URLs
        // and bitrates are read, and bitrates of 0 or below are dropped.
        val urls = intent.getStringArrayExtra(EXTRA_STREAM_URLS)
            ?: arrayOf(intent.getStringExtra(EXTRA_STATION_URL).orEmpty())
        val bitrates = intent.getIntArrayExtra(EXTRA_STREAM_BITRATES)
        return StationPlayerStateFactory.create(
            id = id,
            name = intent.getStringExtra(EXTRA_STATION_NAME).orEmpty(),
            logoUrl = intent.getStringExtra(EXTRA_STATION_LOGO).orEmpty(),
            streamUrl1 = urls.getOrNull(0),
            streamUrl2 = urls.getOrNull(1),
            streamUrl3 = urls.getOrNull(2),
            streamBitrate1 = bitrates?.getOrNull(0)?.takeIf { it > 0 },
            streamBitrate2 = bitrates?.getOrNull(1)?.takeIf { it > 0 },
            streamBitrate3 = bitrates?.getOrNull(2)?.takeIf { it > 0 },
            countryId = intent.getIntExtra(EXTRA_STATION_COUNTRY_ID, 0).takeIf { it > 0 },
        )
    }

    private fun playStation(station: StationPlayerState, streamIndex: Int? = null, usage: Int = C.USAGE_MEDIA) {
        // A station change closes the previous listening session and clears its title and artwork
        // before the new logo starts loading.
        if (station.id != currentStation?.id) {
            closeListeningSession(shouldSendAppClose = false)
            trackTitle = ""
            artwork = null
            loadArtwork(station.logoUrl)
        }
        currentStation = station
        // Keeps the alarm volume only for non-media usage; playAlarm sets it just before this
        // call, so it survives there.
        alarmVolumeFraction = if (usage == C.USAGE_MEDIA) null else alarmVolumeFraction
        serviceScope.launch {
            // The stream order is resolved inside a coroutine because the low-bitrate preference
            // read suspends; if that read fails, a normal connection is assumed.
            val isSlowConnection = runCatching { settingsRepository.getPreferLowBitrateStream() }.getOrDefault(false)
            val ordered = resolveStreamAttemptOrder(station.streams, streamIndex, isSlowConnection).map { it.url }
            // An empty order falls back to the station URL, so first() below always has an
            // element.
            orderedStreamUrls = ordered.ifEmpty { listOf(station.url) }
            failedAttempts = 0
            startStream(orderedStreamUrls.first(), usage)
        }
    }

    private fun startStream(url: String, usage: Int = playerUsage) {
        // Any pending retry is dropped first, so an older recovery cannot restart a different
        // stream after this one.
        cancelPlaybackRecovery()
        pausedByUser = false
        resumeAfterTransientFocusLoss = false
        isFailed = false
        isLoading = true
        currentStreamUrl = url
        // The engine choice is recomputed on every start from the current sound library mode and
        // premium status.
        engineSelection = resolvePlaybackEngineSelection(soundLibraryMode, isPremium)
        // Playback goes on even without focus; the refusal is only logged.
        if (!requestAudioFocus(usage)) {
            AppLog.w(TAG, "Audio focus was not granted for $url")
        }
        val exoPlayer = ensurePlayer(usage)
        // Effects are applied after ensurePlayer, because they bind to the player's audio session
        // id.
        applyPlatformAudioEffects()
        // The media id is the URL, which onMetadata compares with currentStreamUrl.
        exoPlayer.setMediaItem(MediaItem.Builder().setUri(url).setMediaId(url).build())
        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
        // Volume is applied after the player exists, because a rebuilt player starts at its own
        // default volume.
        applyVolume()
        mediaSession.isActive = true
        promoteToForegroundIfAllowed()
        publishState()
    }

    private fun ensurePlayer(usage: Int): ExoPlayer {
        // The existing player is kept while the usage matches. Otherwise it is released together
        // with the effects on its session, and a new one is built.
        player?.let { existing ->
            if (usage == playerUsage) return existing
            existing.removeListener(playerListener)
            existing.release()
            releasePlatformAudioEffects()
        }
        playerUsage = usage
        // Buffer sizes come from the requested-buffer setting at build time, so a new value
        // reaches only the next player built.
        val profile = resolveBufferProfile(requestedPlaybackBufferMs)
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                profile.minBufferMs,
                profile.maxBufferMs,
                profile.bufferForPlaybackMs,
                profile.bufferForPlaybackAfterRebufferMs,
            )
            .build()
        // Music content for media usage, sonification for alarm or voice usage. Focus handling is
        // off in the builder because the service requests focus itself.
        val attributes = AudioAttributes.Builder()
            .setUsage(usage)
            .setContentType(if (usage == C.USAGE_MEDIA) C.AUDIO_CONTENT_TYPE_MUSIC else C.AUDIO_CONTENT_TYPE_SONIFICATION)
            .build()
        return ExoPlayer.Builder(this, RadioAudioRenderersFactory(this, leveling))
            .setLoadControl(loadControl)
            .setAudioAttributes(attributes, false)
            .setHandleAudioBecomingNoisy(false)
            .setWakeMode(C.WAKE_MODE_NETWORK)
            .build()
            .also {
                it.addListener(playerListener)
                player = it
            }
    }

    private fun handlePlaybackFailure() {
        // Ignored when no station is set. The failed URL falls back to the station URL when no
        // stream URL is current.
        val station = currentStation ?: return
        val failedUrl = currentStreamUrl ?: station.url
        failedAttempts += 1
        val nextUrl = resolveRetryUrl(failedUrl, orderedStreamUrls, isAlwaysRetryStationStreamsEnabled)
        // No further URL means a final failure: the player stops, focus is released, and the
        // failed state is published.
        if (nextUrl == null) {
            isLoading = false
            isFailed = true
            player?.stop()
            abandonAudioFocus()
            publishState()
            return
        }
        // A step to the next stream of the list starts at once; going round the list again waits.
        val delayMs = if (orderedStreamUrls.indexOf(nextUrl) > orderedStreamUrls.indexOf(failedUrl)) {
            0L
        } else {
            resolveRetryDelay.invoke(failedAttempts - 1, Math.random())
        }
        schedulePlaybackRecovery(nextUrl, delayMs)
    }

    private fun schedulePlaybackRecovery(url: String, delayMs: Long) {
        // Replaces any pending recovery, and shows loading while waiting.
        cancelPlaybackRecovery()
        isLoading = true
        val recovery = Runnable {
            playbackRecoveryRunnable = null
            // The checks run when the runnable fires, not when it is scheduled.
            if (currentStation != null && !pausedByUser) startStream(url)
        }
        playbackRecoveryRunnable = recovery
        // Offline, the recovery waits for NetworkStatusCollector to post it when the network returns.
        if (isNetworkAvailableForRecovery) mainHandler.postDelayed(recovery, delayMs)
        publishState()
    }

    private fun cancelPlaybackRecovery() {
        playbackRecoveryRunnable?.let(mainHandler::removeCallbacks)
        playbackRecoveryRunnable = null
    }

    /**
     * Restarts the current URL with no delay through the normal recovery path; while offline it
     * waits like any other recovery.
     */
    internal fun recoverStalledStream(reason: String) {
        AppLog.w(TAG, "Recovering stalled stream: $reason")
        player?.stopBufferingForRecovery()
        currentStreamUrl?.let { schedulePlaybackRecovery(it, 0L) }
    }

    private fun togglePlay() {
        // A player that is buffering with intent to play counts as playing, so a toggle during
        // loading pauses it.
        if (player?.isPlaying == true || (player?.playWhenReady == true && isLoading)) {
            pause(byUser = true)
        } else {
            resume()
        }
    }

    private fun resume() {
        val exoPlayer = player
        val station = currentStation
        // With no station in memory, the last saved snapshot is used instead.
        if (station == null) {
            restoreLastStation()
            return
        }
        // No player, an idle player (after stop) or a failed state needs a full restart of the
        // current URL. Otherwise the prepared player is just unpaused.
        if (exoPlayer == null || exoPlayer.playbackState == Player.STATE_IDLE || isFailed) {
            startStream(currentStreamUrl ?: station.url)
            return
        }
        pausedByUser = false
        requestAudioFocus(playerUsage)
        // A live stream resumes at the live edge rather than from the paused buffer.
        exoPlayer.seekToDefaultPosition()
        exoPlayer.playWhenReady = true
        mediaSession.isActive = true
        promoteToForegroundIfAllowed()
        publishState()
    }

    private fun restoreLastStation() {
        serviceScope.launch {
            // A failed snapshot read becomes null, and the restoration decision is taken from
            // that. Both the Resume and RestorePaused decisions start playback here.
            val decision = resolvePlaybackRestoration(runCatching { getPlayerPlaybackSnapshotUseCase() }.getOrNull())
            val snapshot = when (decision) {
                is ResolvePlaybackRestorationUseCase.RestorationDecision.Resume -> decision.snapshot
                is ResolvePlaybackRestorationUseCase.RestorationDecision.RestorePaused -> decision.snapshot
                ResolvePlaybackRestorationUseCase.RestorationDecision.Skip -> return@launch
            }
            // If the station details cannot be loaded, the snapshot's single URL becomes the only
            // stream. If the factory returns null too, nothing is restored.
            val station = runCatching { getStationPlayerStateUseCase(snapshot.stationId, snapshot.countryId) }.getOrNull()
                ?: StationPlayerStateFactory.create(
                    id = snapshot.stationId,
                    name = snapshot.stationName,
                    logoUrl = snapshot.stationLogoUrl,
                    streamUrl1 = snapshot.stationUrl,
                    streamUrl2 = null,
                    streamUrl3 = null,
                    countryId = snapshot.countryId,
                )
                ?: return@launch
            // Mute is restored before playStation, so the first applyVolume already uses it.
            isMuted = snapshot.isMuted
            playStation(station)
        }
    }

    private fun pause(byUser: Boolean) {
        cancelPlaybackRecovery()
        pausedByUser = byUser
        // A user pause cancels any pending focus auto-resume. A non-user pause keeps it.
        if (byUser) resumeAfterTransientFocusLoss = false
        // The player stays prepared, so resume can continue without rebuilding it.
        player?.playWhenReady = false
        isLoading = false
        closeListeningSession(shouldSendAppClose = false)
        publishState()
    }

    /**
     * Full stop: timers, ramp and recovery are cancelled, focus is released, the session ends, the
     * notification is removed and the service stops itself. The player is released only in
     * onDestroy.
     */
    private fun stopPlayback() {
        cancelPlaybackRecovery()
        cancelSleepTimer()
        volumeRampJob?.cancel()
        pausedByUser = true
        player?.stop()
        isLoading = false
        abandonAudioFocus()
        closeListeningSession(shouldSendAppClose = false)
        publishState()
        mediaSession.isActive = false
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        isForeground = false
        stopSelf()
    }

    private fun navigate(direction: StationNavigationDirection) {
        // The station is captured before the coroutine starts, so the lookup uses the station that
        // was current at the command.
        val current = currentStation
        serviceScope.launch {
            // A failed neighbour lookup or a failed state load leaves playback unchanged. A failed
            // history record is ignored after playback has started.
            val adjacent = runCatching { AdjacentStationCoroutine(this@RadioPlayerService, current, direction).run() }
                .onFailure { AppLog.w(TAG, "Adjacent station lookup failed", it) }
                .getOrNull() ?: return@launch
            val station = runCatching {
                NavigationStationStateCoroutine(this@RadioPlayerService, adjacent, current?.countryId).run()
            }.getOrNull() ?: return@launch
            playStation(station)
            runCatching { ExternalNavigationRecordCoroutine(this@RadioPlayerService, station, adjacent).run() }
        }
    }

    private fun playAlarm(intent: Intent) {
        // Extras are read by their literal keys. A station id that is not a number ignores the
        // command.
        val stationId = intent.getStringExtra("STATION_ID")?.trim()?.toIntOrNull() ?: return
        val stationName = intent.getStringExtra("STATION_NAME").orEmpty()
        val gradual = intent.getBooleanExtra("GRADUAL_VOLUME_INCREASE", false)
        // A missing maximum volume is passed as null, leaving the choice to the volume use case.
        val maxVolume = if (intent.hasExtra("MAX_VOLUME_FRACTION")) intent.getFloatExtra("MAX_VOLUME_FRACTION", 1f) else null
        serviceScope.launch {
            val station = resolveAlarmStationFromCommand(stationId, stationName, "", "") ?: return@launch
            // If the setting cannot be read, the last observed value is used.
            val speakerOnly = runCatching { loadAlarmRadioSpeakerOnlySetting() }.getOrDefault(isAlarmRadioSpeakerOnlyEnabled)
            val decision = resolveAlarmAudioRouting(speakerOnly, currentAlarmOutputTypes())
            // Set before playStation, which keeps alarmVolumeFraction for non-media usage.
            alarmVolumeFraction = resolveAlarmPlaybackVolume(maxVolume, 1f)
            playStation(station, usage = resolveAlarmPlaybackAudioUsage(decision))
            // Gradual alarms start from silence. Others play at full ramp at once.
            if (gradual) startVolumeRamp() else rampVolumeFraction = 1f
            applyVolume()
        }
    }

    /**
     * Loads the station's details without a country, then falls back to a station built from the
     * given name, logo and URL.
     */
    internal suspend fun resolveAlarmStation(id: Int, name: String, url: String, logo: String): StationPlayerState? =
        runCatching { GetStationPlayerStateUseCase((application as PCRadioApp).stationDetailsRepository)(id, null) }.getOrNull()
            ?: StationPlayerStateFactory.create(id, name, logo, url, null, null)

    /**
     * Maps current outputs to three kinds and drops the others. The set removes duplicates, so
     * A2DP and SCO together count as one Bluetooth entry.
     */
    private fun currentAlarmOutputTypes(): Set<AlarmAudioOutputType> =
        audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).mapNotNull { device ->
            when (device.type) {
                AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> AlarmAudioOutputType.BuiltInSpeaker
                AudioDeviceInfo.TYPE_BLUETOOTH_A2DP, AudioDeviceInfo.TYPE_BLUETOOTH_SCO -> AlarmAudioOutputType.Bluetooth
                AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> AlarmAudioOutputType.WiredHeadset
                else -> null
            }
        }.toSet()

    /**
     * Linear ramp from 0 to 1 over ALARM_VOLUME_RAMP_MS, updated every VOLUME_STEP_MS; for
     * example, after 7.5 s of 30 s the fraction is 0.25. Any earlier ramp is cancelled first, and
     * the loop ends once the fraction reaches 1.
     */
    private fun startVolumeRamp() {
        volumeRampJob?.cancel()
        rampVolumeFraction = 0f
        volumeRampJob = serviceScope.launch {
            val startedAt = SystemClock.elapsedRealtime()
            while (rampVolumeFraction < 1f) {
                val elapsed = SystemClock.elapsedRealtime() - startedAt
                rampVolumeFraction = (elapsed.toFloat() / ALARM_VOLUME_RAMP_MS).coerceIn(0f, 1f)
                applyVolume()
                delay(VOLUME_STEP_MS)
            }
        }
    }

    private fun startSleepTimer(seconds: Int) {
        // Any running timer is replaced. Zero or negative seconds only cancel it.
        cancelSleepTimer()
        if (seconds <= 0) return
        val plan = resolveSleepTimerFadeOut.resolvePlan(seconds * 1000L)
        // The wall-clock end is kept for the UI, while the waits below use elapsed realtime, which
        // system clock changes do not affect.
        sleepTimerFinishTime = System.currentTimeMillis() + seconds * 1000L
        sleepTimerJob = serviceScope.launch {
            val fadeStartAt = SystemClock.elapsedRealtime() + plan.fadeStartDelayMs
            while (SystemClock.elapsedRealtime() < fadeStartAt) {
                publishSleepTimerState()
                // The wait is cut to the time left, so the fade starts on schedule rather than up
                // to a second late.
                delay(minOf(SLEEP_TIMER_TICK_MS, fadeStartAt - SystemClock.elapsedRealtime()))
            }
            val fadeEndAt = SystemClock.elapsedRealtime() + plan.fadeDurationMs
            // Starting at 0 makes the first fade iteration publish the state at once.
            var nextTickAt = 0L
            while (true) {
                val now = SystemClock.elapsedRealtime()
                if (now >= nextTickAt) {
                    publishSleepTimerState()
                    nextTickAt = now + SLEEP_TIMER_TICK_MS
                }
                // Called with the fade's end as "now" and now as "start": the remaining share of the fade.
                rampVolumeFraction = resolveSleepTimerFadeOut(1f, fadeEndAt, now, plan.fadeDurationMs)
                applyVolume()
                if (now >= fadeEndAt) break
                delay(VOLUME_STEP_MS)
            }
            sleepTimerJob = null
            sleepTimerFinishTime = null
            // At the end, playback pauses as a user pause, so no auto-resume restarts it. The ramp
            // is then reset, so the next play is at full volume.
            pause(byUser = true)
            rampVolumeFraction = 1f
            applyVolume()
            publishSleepTimerState()
        }
    }

    private fun cancelSleepTimer() {
        // Without a running timer nothing changes and no state is broadcast.
        val job = sleepTimerJob ?: return
        job.cancel()
        sleepTimerJob = null
        sleepTimerFinishTime = null
        rampVolumeFraction = 1f
        applyVolume()
        publishSleepTimerState()
    }

    /** The sleep timer sheet's state: running or not, and the wall-clock time it ends. */
    private fun publishSleepTimerState() {
        val finishTime = sleepTimerFinishTime
        sendBroadcast(
            Intent(ACTION_SLEEP_TIMER_STATE).setPackage(packageName)
                .putExtra("active", finishTime != null)
                .putExtra("finishTime", finishTime ?: 0L)
        )
    }

    /**
     * Without BASS the stored equalizer settings reach the platform effects on the player's audio
     * session, each only where the device offers it; band levels are clamped to the equalizer's
     * range, the preamp adding to every band.
     */
    private fun applyPlatformAudioEffects() {
        // Nothing is done without a player, and nothing while BASS is the active engine.
        val sessionId = player?.audioSessionId ?: return
        if (engineSelection?.activeEngine == PlaybackEngineType.BASS) return
        serviceScope.launch {
            // Settings are read in a coroutine. If the read fails, it is logged and no effect
            // changes.
            val settings = runCatching { (application as PCRadioApp).equalizerSettingsRepository.getSettings() }
                .onFailure { AppLog.w(TAG, "Equalizer settings not read", it) }
                .getOrNull() ?: return@launch
            val availability = resolvePlatformAudioEffectAvailability()
            // All effects share one runCatching, so an exception in one skips the effects after
            // it.
            runCatching {
                if (availability.isEqualizerSupported) {
                    // Each effect is created once per player session and reused until
                    // releasePlatformAudioEffects.
                    val eq = equalizer ?: Equalizer(0, sessionId).also { equalizer = it }
                    val range = eq.bandLevelRange
                    // The preamp is stored in dB and bands in millibels. For example, a 3 dB
                    // preamp adds 300 mB, so a 1200 mB band asks for 1500 before clamping.
                    val preampMb = if (settings.isPreampEnabled) settings.preampDb * 100 else 0
                    for (band in 0 until eq.numberOfBands) {
                        val level = if (settings.isEqualizerEnabled) settings.bandLevelsMb.getOrElse(band) { 0 } else 0
                        eq.setBandLevel(band.toShort(), buildEqualizerBandLevelSequence(level + preampMb, range[0], range[1])[0])
                    }
                    // The equalizer stays enabled for the preamp alone even when the band settings
                    // are off.
                    eq.enabled = settings.isEqualizerEnabled || settings.isPreampEnabled
                }
                if (availability.isBassBoostSupported) {
                    val boost = bassBoost ?: BassBoost(0, sessionId).also { bassBoost = it }
                    boost.setStrength(settings.bassBoostStrength.toShort())
                    boost.enabled = settings.isBassBoostEnabled
                }
                if (availability.isLoudnessSupported) {
                    val loudness = loudnessEnhancer ?: LoudnessEnhancer(sessionId).also { loudnessEnhancer = it }
                    loudness.setTargetGain(settings.loudnessGainMb)
                    loudness.enabled = settings.isLoudnessEnabled
                }
                if (availability.isCompressorSupported) {
                    val dynamics = compressor ?: DynamicsProcessing(0, sessionId, null).also { compressor = it }
                    // Limiter parameters come from the compressor strength and are applied to all
                    // channels.
                    val parameters = ResolveNightModeCompressorParametersUseCase().invoke(settings.compressorStrength)
                    dynamics.setLimiterAllChannelsTo(
                        DynamicsProcessing.Limiter(
                            true, true, 0, parameters.attackMs, parameters.releaseMs,
                            parameters.ratio, parameters.thresholdDb, parameters.makeupGainDb,
                        )
                    )
                    dynamics.enabled = settings.isCompressorEnabled
                }
            }.onFailure { AppLog.w(TAG, "Audio effects not applied", it) }
        }
    }

    private fun releasePlatformAudioEffects() {
        // Called when the player is replaced or destroyed. The fields are cleared, so the next
        // apply builds effects on the new session.
        listOfNotNull(equalizer, bassBoost, loudnessEnhancer, compressor).forEach { it.release() }
        equalizer = null
        bassBoost = null
        loudnessEnhancer = null
        compressor = null
    }

    internal fun setAppPlaybackVolumeFraction(fraction: Float) {
        appVolumeFraction = fraction
        applyVolume()
    }

    private fun applyVolume() {
        // Alarm volume replaces app volume, and the ramp multiplies it. For example, app volume
        // 0.8 with no alarm and a ramp of 0.5 gives 0.4, before mute and ducking are applied.
        val base = (alarmVolumeFraction ?: appVolumeFraction) * rampVolumeFraction
        player?.volume = resolveNormalVolume.invoke(base, isMuted, isDucked, 1f)
    }

    internal fun handlePremiumSoundProcessingStatusChanged(enabled: Boolean) {
        isPremium = enabled
        // Losing premium switches leveling off at once. The engine choice stored here is computed
        // again at the next startStream anyway.
        if (!enabled) leveling.configureLeveling(false, 0)
        engineSelection = resolvePlaybackEngineSelection(soundLibraryMode, isPremium)
    }

    internal fun handleSoundLibraryModeSettingChanged(mode: SoundLibraryMode) {
        soundLibraryMode = mode
        engineSelection = resolvePlaybackEngineSelection(soundLibraryMode, isPremium)
        // The fallback reason, when the chosen engine differs from the requested mode, is only
        // logged.
        engineSelection?.fallbackReason?.let { AppLog.d(TAG, "Sound library $mode falls back to media3: $it") }
    }

    /** Spectrum frames come only from the BASS engine; on media3 the visualizer gets none. */
    internal fun updateBassSpectrumSampling() {
        if (!hasPlaybackSpectrumSubscribers || engineSelection?.activeEngine != PlaybackEngineType.BASS) {
            (application as PCRadioApp).playbackSpectrumRepository.clear()
        }
    }

    internal suspend fun createArtwork(bitmap: Bitmap): Bitmap = withContext(Dispatchers.Default) {
        // Scales the longer side down to ARTWORK_SIZE_PX; for example, 640×480 gets a factor of
        // 0.5 and becomes 320×240. Smaller bitmaps are returned as they are, and the max with 1
        // avoids dividing by zero.
        val scale = ARTWORK_SIZE_PX.toFloat() / maxOf(bitmap.width, bitmap.height, 1)
        if (scale >= 1f) bitmap else bitmap.scale((bitmap.width * scale).toInt(), (bitmap.height * scale).toInt())
    }

    private fun loadArtwork(logoUrl: String) {
        if (logoUrl.isBlank()) return
        serviceScope.launch {
            // Hardware bitmaps are disabled, because the drawable is converted with toBitmap and
            // then scaled for the media session and notification.
            val request = ImageRequest.Builder(this@RadioPlayerService).data(logoUrl).allowHardware(false).build()
            val drawable = runCatching { Coil.imageLoader(this@RadioPlayerService).execute(request).drawable }.getOrNull()
                ?: return@launch
            // The result is dropped if the station changed while the logo was loading.
            if (currentStation?.logoUrl != logoUrl) return@launch
            artwork = ArtworkCreationCoroutine(this@RadioPlayerService, drawable.toBitmap()).run()
            publishState()
        }
    }

    private fun requestAudioFocus(usage: Int): Boolean {
        // Holding focus already returns true without a new request.
        if (hasAudioFocus) return true
        val attributes = AudioAttributesCompat.Builder()
            .setUsage(usage)
            .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
            .build()
        val request = AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
            .setAudioAttributes(attributes)
            .setOnAudioFocusChangeListener(focusListener, mainHandler)
            .build()
        focusRequest = request
        hasAudioFocus = AudioManagerCompat.requestAudioFocus(audioManager, request) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
        // The Bluetooth output state is sampled here, and onAudioBecomingNoisy compares the
        // outputs against it.
        wasBluetoothOutput = isBluetoothOutputActive()
        return hasAudioFocus
    }

    private fun abandonAudioFocus() {
        focusRequest?.let { AudioManagerCompat.abandonAudioFocusRequest(audioManager, it) }
        focusRequest = null
        hasAudioFocus = false
    }

    private fun onAudioFocusChange(change: Int) {
        when (change) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                hasAudioFocus = true
                isDucked = false
                applyVolume()
                // Only a loss that asked for auto-resume restarts playback on regain.
                if (resumeAfterTransientFocusLoss) {
                    resumeAfterTransientFocusLoss = false
                    resume()
                }
            }
            // Ducking only lowers the volume through isDucked in applyVolume; playback continues.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                isDucked = true
                applyVolume()
            }
            AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                val wasPlaying = player?.playWhenReady == true
                adPlaybackRecovery.recordFocusLoss()
                val canResume = change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT &&
                    resolveTransientFocusResume(wasPlaying, pausedByUser)
                val shouldPause = resolveFocusLossPause(pausedByUser, canResume, hasAudioFocus)
                // A permanent loss also releases focus, so a later resume requests it again.
                if (change == AudioManager.AUDIOFOCUS_LOSS) abandonAudioFocus()
                if (pausedByUser || !wasPlaying) return
                // Without the pause decision the loss is a short interruption that resumes on regain.
                resumeAfterTransientFocusLoss = !shouldPause
                // Pauses through playWhenReady directly rather than pause(), so pausedByUser stays
                // false and the resume flag can act.
                player?.playWhenReady = false
                closeListeningSession(shouldSendAppClose = false)
                publishState()
            }
        }
    }

    private fun onAudioBecomingNoisy() {
        val isBluetoothDisconnect =
            !resolveBluetoothDisconnectFromNoisy(!wasBluetoothOutput, isBluetoothOutputActive())
        // When the event is judged a Bluetooth disconnect and the continue setting is on, playback
        // goes on.
        if (isBluetoothDisconnect && isContinuePlaybackAfterBluetoothDisconnectEnabled) return
        if (resolveHeadsetPause(player?.isPlaying == true, currentStation != null, headsetPauseActive)) {
            // The pause counts as the user's, so no focus or recovery path restarts it.
            headsetPauseActive = true
            pause(byUser = true)
            headsetPauseActive = false
        }
    }

    private fun isBluetoothOutputActive(): Boolean =
        audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any {
            it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
        }

    private fun openListeningSession() {
        val station = currentStation ?: return
        // Only one session is open at a time; repeated play events keep the first one.
        if (listeningSessionId != null) return
        val sessionId = UUID.randomUUID().toString()
        listeningSessionId = sessionId
        listeningStartedElapsedMs = SystemClock.elapsedRealtime()
        // The start event is sent on the IO dispatcher with the new session id.
        serviceScope.launch(Dispatchers.IO) { stationRepository.sendPlayStartEventSafely(station.id, sessionId) }
    }

    private fun closeListeningSession(shouldSendAppClose: Boolean) {
        // The session's values are captured before the fields are cleared, so the closing
        // coroutine works on this session while a new one may open.
        val closing = CloseListeningSessionCoroutine(
            listeningSessionId,
            currentStation?.id,
            listeningStartedElapsedMs,
            this,
            shouldSendAppClose,
        )
        listeningSessionId = null
        listeningStartedElapsedMs = null
        serviceScope.launch(Dispatchers.IO) { closing.run() }
    }

    private fun isPlayingNow(): Boolean = player?.isPlaying == true

    /** Broadcasts the state to the widgets and the view model, and persists it. */
    private fun publishState() {
        val station = currentStation
        val playing = isPlayingNow()
        sendBroadcast(
            Intent(ACTION_UPDATE_PLAYER_UI).setPackage(packageName).apply {
                // Without a station the id is 0 and the texts are empty. The URL is the stream
                // actually playing when one is set.
                putExtra(EXTRA_STATION_ID, station?.id ?: 0)
                putExtra(EXTRA_STATION_NAME, station?.name.orEmpty())
                putExtra(EXTRA_STATION_URL, currentStreamUrl ?: station?.url.orEmpty())
                putExtra(EXTRA_STATION_LOGO, station?.logoUrl.orEmpty())
                putExtra(EXTRA_STATION_COUNTRY_ID, station?.countryId ?: 0)
                putExtra(EXTRA_TRACK_TITLE, trackTitle)
                // The title goes out under both EXTRA_TRACK_TITLE and META_TITLE.
                putExtra(META_TITLE, trackTitle)
                putExtra(EXTRA_IS_PLAYING, playing)
                putExtra(EXTRA_IS_LOADING, isLoading)
                putExtra(EXTRA_IS_FAILED, isFailed)
            }
        )
        updateMediaSession(station, playing)
        if (isForeground) updateNotification()
        persistState()
    }

    private fun persistState() {
        // Nothing is saved without a station.
        val station = currentStation ?: return
        // Loading with intent to play counts as playing, so a restore after buffering resumes.
        val playing = isPlayingNow() || (player?.playWhenReady == true && isLoading)
        val snapshot = PlayerPlaybackSnapshot(
            stationId = station.id,
            stationUrl = currentStreamUrl ?: station.url,
            stationName = station.name,
            stationLogoUrl = station.logoUrl,
            stationTrackTitle = trackTitle,
            isPlaying = playing,
            isMuted = isMuted,
            countryId = station.countryId,
        )
        val widgetState = PlayerWidgetState(
            stationId = station.id,
            stationName = station.name,
            stationUrl = currentStreamUrl ?: station.url,
            trackTitle = trackTitle,
            logoUrl = station.logoUrl,
            isPlaying = playing,
            hasStation = true,
            countryId = station.countryId,
        )
        serviceScope.launch {
            // Each save has its own runCatching, so a failed snapshot still lets the widget state
            // be saved.
            runCatching { persistPlaybackSnapshot(snapshot) }.onFailure { AppLog.w(TAG, "Snapshot not saved", it) }
            runCatching { persistWidgetState(widgetState) }.onFailure { AppLog.w(TAG, "Widget state not saved", it) }
        }
    }

    private fun updateMediaSession(station: StationPlayerState?, playing: Boolean) {
        // Priority order is playing, then loading, then failed, then paused.
        val state = when {
            playing -> PlaybackStateCompat.STATE_PLAYING
            isLoading -> PlaybackStateCompat.STATE_BUFFERING
            isFailed -> PlaybackStateCompat.STATE_ERROR
            else -> PlaybackStateCompat.STATE_PAUSED
        }
        mediaSession.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_STOP or
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                )
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f)
                .build()
        )
        if (station == null) return
        mediaSession.setMetadata(
            MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, station.id.toString())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, trackTitle.ifBlank { station.name })
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, station.name)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, artwork)
                .build()
        )
    }

    private fun createNotificationChannel() {
        // Low importance, so updates show silently.
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(NOTIFICATION_CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(getString(R.string.player_notification_channel))
                .setShowBadge(false)
                .build()
        )
    }

    private fun buildNotification(): Notification {
        val station = currentStation
        val playing = isPlayingNow() || (player?.playWhenReady == true && isLoading)
        // If the package has no launch intent, the notification has no content intent.
        val contentIntent = packageManager.getLaunchIntentForPackage(packageName)?.let {
            PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        return NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.player_notification_small)
            .setContentTitle(station?.name ?: getString(R.string.player_notification_idle))
            .setContentText(trackTitle)
            .setLargeIcon(artwork)
            .setContentIntent(contentIntent)
            .setDeleteIntent(servicePendingIntent(ACTION_STOP, 4))
            .setOngoing(playing)
            .setOnlyAlertOnce(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .addAction(R.drawable.player_notification_prev, getString(R.string.player_action_previous), servicePendingIntent(ACTION_PREV, 1))
            .addAction(
                if (playing) R.drawable.player_notification_pause else R.drawable.player_notification_play,
                getString(if (playing) R.string.player_action_pause else R.string.player_action_play),
                servicePendingIntent(ACTION_TOGGLE_PLAY, 2),
            )
            .addAction(R.drawable.player_notification_next, getString(R.string.player_action_next), servicePendingIntent(ACTION_NEXT, 3))
            .addAction(R.drawable.player_notification_stop, getString(R.string.player_action_stop), servicePendingIntent(ACTION_STOP, 4))
            .setStyle(
                MediaStyle()
                    .setMediaSession(mediaSession.sessionToken)
                    .setShowActionsInCompactView(0, 1, 2)
            )
            .build()
    }

    private fun servicePendingIntent(action: String, requestCode: Int): PendingIntent =
        PendingIntent.getService(
            this,
            requestCode,
            Intent(this, RadioPlayerService::class.java).setAction(action),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

    private fun promoteToForegroundIfAllowed() {
        // Skipped when already in the foreground or when notifications cannot be shown.
        if (!isForeground && canStartForegroundWithNotification(this)) promoteToForeground()
    }

    private fun promoteToForeground() {
        val started = runCatching {
            // The media-playback service type is set from API 29 (Q).
            ServiceCompat.startForeground(
                this,
                NOTIFICATION_ID,
                buildNotification(),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK else 0,
            )
        }
        // Only a foreground-start-not-allowed error is logged and swallowed; any other error is
        // rethrown.
        started.onFailure { error ->
            if (!RadioPlayerServiceExternalSyntheticApiModelOutline2.isForegroundServiceStartNotAllowed(error)) throw error
            AppLog.w(TAG, "Foreground start not allowed", error)
        }
        // isForeground reflects whether this start actually succeeded.
        isForeground = started.isSuccess
    }

    private fun updateNotification() {
        if (!canStartForegroundWithNotification(this)) return
        // Uses the foreground notification's id, so this replaces it. Errors are ignored.
        runCatching { NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, buildNotification()) }
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Removing the task stops the service unless playback is wanted.
        if (player?.playWhenReady != true) stopSelf()
    }

    override fun onDestroy() {
        cancelPlaybackRecovery()
        closeListeningSession(shouldSendAppClose = false)
        // Unregistering is wrapped in runCatching so an error there does not stop the rest of the
        // teardown.
        runCatching { unregisterReceiver(noisyReceiver) }
        runCatching { unregisterReceiver(packageCommandReceiver) }
        abandonAudioFocus()
        player?.removeListener(playerListener)
        // The player is released before its effects and the session; the scope is cancelled last.
        player?.release()
        player = null
        releasePlatformAudioEffects()
        mediaSession.release()
        serviceScope.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * Service intent actions. The short names are used inside the app, and the qualified ones
         * below are sent by other components.
         */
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
        /**
         * Package broadcast carrying the station extras, the track title and the playing, loading
         * and failed flags.
         */
        const val ACTION_UPDATE_PLAYER_UI = "com.garrorel.pcradio.ACTION_UPDATE_PLAYER_UI"
        const val ACTION_REQUEST_WIDGET_UPDATE = "com.garrorel.pcradio.ACTION_REQUEST_WIDGET_UPDATE"
        /** Package broadcast: the equalizer settings changed; the playing session's effects follow them. */
        const val ACTION_REFRESH_AUDIO_EFFECTS = "com.garrorel.pcradio.ACTION_REFRESH_AUDIO_EFFECTS"
        /** Package broadcast to the sleep timer sheet: extras "active" and "finishTime" (wall clock, ms). */
        const val ACTION_SLEEP_TIMER_STATE = "com.garrorel.pcradio.SLEEP_TIMER_STATE"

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
        /**
         * When true, onStartCommand calls startForeground before handling the action.
         */
        const val EXTRA_FORCE_FOREGROUND = "EXTRA_FORCE_FOREGROUND"
        const val META_TITLE = "META_TITLE"

        /** Notifications can be shown: a foreground start with its notification is allowed. */
        fun canStartForegroundWithNotification(context: Context): Boolean {
            // Below API 33 no runtime notification permission exists; notifications must still be
            // enabled.
            val granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
            return granted && NotificationManagerCompat.from(context).areNotificationsEnabled()
        }

        /** A foreground start when a notification can be shown, else a plain start; errors are logged. */
        fun startForegroundCommandIfNotificationsAvailable(context: Context, intent: Intent) {
            runCatching {
                if (canStartForegroundWithNotification(context)) {
                    // startFromMediaButton sets EXTRA_FORCE_FOREGROUND on this path, so
                    // onStartCommand calls startForeground at once, as a foreground-started
                    // service must.
                    ContextCompat.startForegroundService(context, intent)
                } else {
                    // A plain start sets both extras to false, so the service does not try to
                    // promote itself.
                    intent.putExtra(EXTRA_ALLOW_NOTIFICATION, false)
                    intent.putExtra(EXTRA_FORCE_FOREGROUND, false)
                    context.startService(intent)
                }
            }.onFailure { error -> AppLog.w(TAG, "Service start failed for action=${intent.action}", error) }
        }

        /** Maps a media key to the service action; keys the player does not handle are ignored. */
        fun startFromMediaButton(context: Context, event: KeyEvent) {
            val action = when (event.keyCode) {
                // The headset hook toggles playback like play/pause.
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
        private const val NOTIFICATION_CHANNEL_ID = "radio_playback"
        private const val NOTIFICATION_ID = 1001
        /**
         * Default buffer setting of 30 s, used until the setting is observed.
         */
        private const val DEFAULT_PLAYBACK_BUFFER_MS = 30_000
        /**
         * Alarm ramp length. With 250 ms steps it takes about 120 volume updates.
         */
        private const val ALARM_VOLUME_RAMP_MS = 30_000L
        private const val VOLUME_STEP_MS = 250L
        /**
         * Sleep-timer state is broadcast once a second, while the volume steps every 250 ms.
         */
        private const val SLEEP_TIMER_TICK_MS = 1_000L
        private const val ARTWORK_SIZE_PX = 320
    }
}
