/*
 * Keeps the player state that screens observe and turns their taps into commands for the player
 * service. Each command is an explicit service intent built by sendServiceCommand. Reports come
 * back through playerUiReceiver into applyPlayerUiUpdate, and the persisted snapshot is applied by
 * applyPersistedPlaybackSnapshot. A play request sets pendingUserPlayStationId and the loading
 * flags, and only a report for that same station clears them, either by hiding the loader after
 * its minimum time or by marking a failure. The collectors launched in init feed settings, volume,
 * artwork, sound-mode and prompt state from their flows. The tracking methods near the end decide
 * when the notification, battery, review and favourite prompts fire.
 */
package com.garrorel.pcradio.player

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.domain.permissions.GetPlaybackNotificationPermissionFastRequestShownUseCase
import com.garrorel.pcradio.domain.permissions.ObserveAppSessionCountUseCase
import com.garrorel.pcradio.domain.permissions.ResolveNotificationPermissionRequestUseCase
import com.garrorel.pcradio.domain.permissions.SetPlaybackNotificationPermissionFastRequestShownUseCase
import com.garrorel.pcradio.domain.player.FullPlayerAutoOpeningPolicy
import com.garrorel.pcradio.domain.player.GetStationPlayerStateUseCase
import com.garrorel.pcradio.domain.player.GetTrackArtworkUrlUseCase
import com.garrorel.pcradio.domain.player.ObservePlaybackSpectrumUseCase
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.PlaybackSpectrumFrame
import com.garrorel.pcradio.domain.player.PlayerPlaybackSnapshot
import com.garrorel.pcradio.domain.player.RecordStationManualPlaybackUseCase
import com.garrorel.pcradio.domain.player.ResolveStationLoadingTimingsUseCase
import com.garrorel.pcradio.domain.player.ResolveTrackArtworkQueryUseCase
import com.garrorel.pcradio.domain.review.RecordInAppReviewListeningDurationUseCase
import com.garrorel.pcradio.domain.review.RecordInAppReviewStationSwitchUseCase
import com.garrorel.pcradio.domain.settings.ObserveAppVolumeFractionSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.ObservePreferLowBitrateStreamSettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveTrackArtworkQualitySettingUseCase
import com.garrorel.pcradio.domain.settings.ObserveTrackArtworkSettingUseCase
import com.garrorel.pcradio.domain.settings.SetAppVolumeFractionSettingUseCase
import com.garrorel.pcradio.domain.settings.SoundLibraryMode
import com.garrorel.pcradio.domain.settings.TrackArtworkQuality
import com.garrorel.pcradio.domain.soundprocessing.ObserveSoundProcessingModeStateUseCase
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_PAUSE
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_PLAY
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_REFRESH_AUDIO_EFFECTS
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_REQUEST_WIDGET_UPDATE
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_SET_MUTED
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_TOGGLE_PLAY
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_UPDATE_PLAYER_UI
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_IS_FAILED
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_IS_LOADING
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_IS_MUTED
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_IS_PLAYING
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_STATION_COUNTRY_ID
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_STATION_ID
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_STATION_LOGO
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_STATION_NAME
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_STATION_URL
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_STREAM_BITRATES
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_STREAM_INDEX
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_STREAM_URLS
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_TRACK_TITLE
import com.garrorel.pcradio.player.RadioPlayerService.Companion.META_TITLE
import com.garrorel.pcradio.util.AppLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * The player state every screen reads, and the commands they give. Playback itself runs in
 * RadioPlayerService: commands go to it as intents, and its state comes back through the
 * ACTION_UPDATE_PLAYER_UI package broadcast and the persisted playback snapshot.
 */
class RadioPlayerViewModel(
    app: Application,
    private val stationRepository: StationRepository,
    private val observeDefaultCountryUseCase: ObserveDefaultCountryUseCase,
    internal val recordStationManualPlaybackUseCase: RecordStationManualPlaybackUseCase,
    private val resolveTrackArtworkQueryUseCase: ResolveTrackArtworkQueryUseCase,
    private val getTrackArtworkUrlUseCase: GetTrackArtworkUrlUseCase,
    private val observeTrackArtworkSettingUseCase: ObserveTrackArtworkSettingUseCase,
    private val observeTrackArtworkQualitySettingUseCase: ObserveTrackArtworkQualitySettingUseCase,
    private val observePreferLowBitrateStreamSettingUseCase: ObservePreferLowBitrateStreamSettingUseCase,
    private val observeAppSessionCountUseCase: ObserveAppSessionCountUseCase,
    private val getPlaybackNotificationPermissionFastRequestShownUseCase: GetPlaybackNotificationPermissionFastRequestShownUseCase,
    private val setPlaybackNotificationPermissionFastRequestShownUseCase: SetPlaybackNotificationPermissionFastRequestShownUseCase,
    private val recordInAppReviewListeningDurationUseCase: RecordInAppReviewListeningDurationUseCase,
    private val recordInAppReviewStationSwitchUseCase: RecordInAppReviewStationSwitchUseCase,
    private val observeAppVolumeFractionSettingUseCase: ObserveAppVolumeFractionSettingUseCase,
    private val setAppVolumeFractionSettingUseCase: SetAppVolumeFractionSettingUseCase,
    private val observeSoundProcessingModeStateUseCase: ObserveSoundProcessingModeStateUseCase,
    private val observePlaybackSpectrumUseCase: ObservePlaybackSpectrumUseCase,
) : AndroidViewModel(app) {
    // The cast assumes the Application is PCRadioApp. Every repository this class reads outside
    // its constructor comes from it: navigation context, station details, settings and permission
    // prompts.
    private val pcApp = app as PCRadioApp
    private val playbackNavigationContextRepository = pcApp.playbackNavigationContextRepository
    private val getStationPlayerStateUseCase = GetStationPlayerStateUseCase(pcApp.stationDetailsRepository)
    // Holds the last station whose stream list was requested. A refresh that is not forced
    // therefore runs once per station id.
    private var streamsRefreshStationId: Int? = null

    // Starts as null and stays null until the snapshot, a service report or a user pick supplies a
    // station.
    internal val _currentStation = MutableStateFlow<StationPlayerState?>(null)
    val currentStation: StateFlow<StationPlayerState?> = _currentStation.asStateFlow()

    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying.asStateFlow()

    // Cast playback state, as ChromecastPlaybackService follows the cast session; both stay false
    // while no cast session is running.
    internal val _isPlayingOnCast = ChromecastPlaybackService.isPlayingOnCast
    // Both names refer to the flows that ChromecastPlaybackService holds, so every instance of
    // this class observes the same cast values.
    val isPlayingOnCast: StateFlow<Boolean> = _isPlayingOnCast.asStateFlow()
    internal val _isCastActive = ChromecastPlaybackService.isCastActive
    val isCastActive: StateFlow<Boolean> = _isCastActive.asStateFlow()

    internal val _isStationLoading = MutableStateFlow(false)
    val isStationLoading: StateFlow<Boolean> = _isStationLoading.asStateFlow()

    internal val _isStationLoadingFailed = MutableStateFlow(false)
    val isStationLoadingFailed: StateFlow<Boolean> = _isStationLoadingFailed.asStateFlow()

    internal val _loadingStationName = MutableStateFlow<String?>(null)
    val loadingStationName: StateFlow<String?> = _loadingStationName.asStateFlow()
    // Holds the elapsedRealtime value from when the loader appeared. It is null when no loader
    // time is known, and then hideLoadingWithMinDuration hides the loader with no wait.
    internal var loadingShownAtMs: Long? = null

    /** The station a play command was sent for, until the service reports it playing. */
    internal var pendingUserPlayStationId: Int? = null
    internal var suppressedPlayRequestSeq: Long? = null
    /** The station the service last reported, 0 before any report. */
    private var serviceStationId = 0
    // Holds the latest list-capture coroutine. playStationFromList cancels the previous one, so
    // only the most recent pick goes on to play.
    internal var navigationCaptureJob: Job? = null

    // startStation puts the station name in the artist slot until the service sends track
    // metadata.
    internal val _currentMeta = MutableStateFlow(MetaInfo())
    val currentMeta: StateFlow<MetaInfo> = _currentMeta.asStateFlow()

    internal val _isTrackArtworkEnabled = MutableStateFlow(false)
    // Its sizePx is the image size passed with each artwork lookup.
    internal val trackArtworkQuality = MutableStateFlow(TrackArtworkQuality.default)
    // Records the station and query of the latest artwork request. A lookup result is applied only
    // while both still match.
    private val _trackArtworkState = MutableStateFlow(TrackArtworkState())
    val trackArtworkState: StateFlow<TrackArtworkState> = _trackArtworkState.asStateFlow()
    // Holds the single artwork lookup in flight. A new request or a reset cancels it.
    private var trackArtworkJob: Job? = null

    // request runs before the setting write and completeWrite runs after it, even when the write
    // fails.
    internal val playerVolumeState = PlayerVolumeState()
    private val _musicVolumeFraction = MutableStateFlow(playerVolumeState.fraction)
    val musicVolumeFraction: StateFlow<Float> = _musicVolumeFraction.asStateFlow()

    // These two fields let car mode swap volumes. The flag makes repeated enter or leave calls do
    // nothing, and the saved fraction is the volume restored on leaving.
    private var carModeVolumeSessionActive = false
    private var volumeFractionBeforeCarMode: Float? = null

    // toggleMute flips this value locally, and each persisted snapshot overwrites it.
    private val _isMuted = MutableStateFlow(false)
    val isMuted: StateFlow<Boolean> = _isMuted.asStateFlow()

    // Created once at construction, so every collector reads the same flow object that the use
    // case returned.
    val playbackSpectrumFrames: Flow<PlaybackSpectrumFrame> = observePlaybackSpectrumUseCase()

    // Records the last sound library mode. refreshEqualizerStateFromPreferences reuses it when the
    // settings are re-read.
    internal var currentSoundLibraryMode: SoundLibraryMode = SoundLibraryMode.default
    internal val _effectiveSoundLibraryMode = MutableStateFlow(SoundLibraryMode.default)
    val effectiveSoundLibraryMode: StateFlow<SoundLibraryMode> = _effectiveSoundLibraryMode.asStateFlow()

    // Only the support flags are written in this class; refreshEqualizerStateForSoundLibraryMode
    // keeps every other field through copy.
    private val _equalizerState = MutableStateFlow(EqualizerState())
    val equalizerState: StateFlow<EqualizerState> = _equalizerState.asStateFlow()

    private val _isFullPlayerOpen = MutableStateFlow(false)
    val isFullPlayerOpen: StateFlow<Boolean> = _isFullPlayerOpen.asStateFlow()
    // Only automatic openings ask this policy. openFullPlayer sets the flag without consulting it.
    private val fullPlayerAutoOpeningPolicy = FullPlayerAutoOpeningPolicy()
    private val _shouldReturnToFullPlayer = MutableStateFlow(false)
    val shouldReturnToFullPlayer: StateFlow<Boolean> = _shouldReturnToFullPlayer.asStateFlow()

    /** One event per station the user picked (not next/previous). */
    private val _explicitStationStarts = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    // The flow has no replay, so an event emitted while nobody collects is lost. If a collector is
    // slow, one event is buffered and tryEmit drops any further ones.
    val explicitStationStarts: SharedFlow<Unit> = _explicitStationStarts

    // Kept apart from the current station, so picking an alarm station never touches playback.
    private val _alarmStation = MutableStateFlow<StationPlayerState?>(null)
    val alarmStation: StateFlow<StationPlayerState?> = _alarmStation.asStateFlow()

    // Both values are filled by the collectors; the country stays null until the first setting
    // value arrives.
    internal val defaultCountryId = MutableStateFlow<Int?>(null)
    internal val preferLowBitrateStream = MutableStateFlow(false)

    // The timings are resolved once per view model, and hideLoadingWithMinDuration reads
    // minVisibleMs from them.
    private val loadingTimings = ResolveStationLoadingTimingsUseCase().invoke()

    private val playerUiReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // An intent with no package set also fails this check, so only broadcasts aimed at
            // this app's package are applied.
            if (intent.`package` != context.packageName) return
            applyPlayerUiUpdate(intent)
        }
    }

    // The receiver is registered before the update request goes out. Otherwise the service's reply
    // could arrive before anything is listening and be missed.
    init {
        // With RECEIVER_NOT_EXPORTED, broadcasts from other apps never reach this receiver.
        ContextCompat.registerReceiver(
            app,
            playerUiReceiver,
            IntentFilter(ACTION_UPDATE_PLAYER_UI),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
        // A running service answers with ACTION_UPDATE_PLAYER_UI; with none, the snapshot below
        // restores the last station.
        app.sendBroadcast(Intent(ACTION_REQUEST_WIDGET_UPDATE).setPackage(app.packageName))
        // This runs alongside the broadcast reply. Because the snapshot only fills the station
        // while none is set, a reply that arrives first is kept.
        viewModelScope.launch { observePersistedPlaybackState(pcApp) }
        // Two separate collectors watch currentStation, and each one receives every station value
        // on its own.
        viewModelScope.launch { currentStation.collect(CurrentTrackTitleCollector(this@RadioPlayerViewModel)) }
        viewModelScope.launch { currentStation.collect(StationStateCollector(this@RadioPlayerViewModel)) }
        viewModelScope.launch { observeDefaultCountryUseCase().collect(DefaultCountryCollector(this@RadioPlayerViewModel)) }
        viewModelScope.launch {
            observePreferLowBitrateStreamSettingUseCase().collect(PreferLowBitrateCollector(this@RadioPlayerViewModel))
        }
        viewModelScope.launch {
            observeAppVolumeFractionSettingUseCase().collect(PlayerVolumeCollector(this@RadioPlayerViewModel))
        }
        viewModelScope.launch {
            observeTrackArtworkSettingUseCase().collect(TrackArtworkEnabledCollector(this@RadioPlayerViewModel))
        }
        viewModelScope.launch {
            observeTrackArtworkQualitySettingUseCase().collect(TrackArtworkQualityCollector(this@RadioPlayerViewModel))
        }
        viewModelScope.launch { observeAppSessionCountUseCase().collect(SessionCountCollector(this@RadioPlayerViewModel)) }
        // Local and cast playback changes are both collected, matching isPlaybackActuallyActive,
        // which treats either one as playing.
        viewModelScope.launch { isPlaying.collect(NotificationTrackingCollector(this@RadioPlayerViewModel)) }
        ChromecastPlaybackService.trackCastSessions(app)
        viewModelScope.launch { isPlayingOnCast.collect(ChromecastPlayingCollector(this@RadioPlayerViewModel)) }
        // Platform effect availability is resolved once, here, and handed to the collector for
        // every mode change.
        viewModelScope.launch {
            observeSoundProcessingModeStateUseCase().collect(
                SoundProcessingModeCollector(this@RadioPlayerViewModel, app, resolvePlatformAudioEffectAvailability())
            )
        }
    }

    /** Plays the station and makes the list it was picked from the next/previous context. */
    fun playStationFromContext(station: StationPlayerState, playbackContext: PlaybackNavigationContext) {
        // The context is activated before the play command, so next/previous from the new station
        // moves through this list.
        playbackNavigationContextRepository.activate(playbackContext)
        playStation(station)
    }

    /** Plays the station once the list it was picked from has been captured. */
    fun playStationFromList(station: StationPlayerState, captureContext: suspend () -> PlaybackNavigationContext) {
        // Without this cancel, a slow earlier capture could still start its station after a later
        // pick.
        navigationCaptureJob?.cancel()
        navigationCaptureJob = viewModelScope.launch { playStationFromListCaptured(captureContext, station) }
    }

    /** Plays a station reached by next/previous, keeping the active navigation context. */
    fun playStationInNavigationContext(station: StationPlayerState, useHistorySourceForNavigation: Boolean) {
        AppLog.d(TAG, "Navigation play: stationId=${station.id} historySource=$useHistorySourceForNavigation")
        // Calling startStation rather than playStation means no explicit-start event is emitted
        // for next/previous.
        startStation(station)
    }

    // The explicit-start event is emitted only after the play command has been sent.
    fun playStation(station: StationPlayerState) {
        startStation(station)
        _explicitStationStarts.tryEmit(Unit)
    }

    // Resets the shown state for the new station, raises the loader, sends ACTION_PLAY and records
    // the manual playback. pendingUserPlayStationId then makes applyPlayerUiUpdate ignore reports
    // for any other station until this one plays or fails.
    private fun startStation(station: StationPlayerState) {
        // The previous station's track title is cleared so it is not shown under the new station.
        _currentStation.value = station.copy(currentTrackTitle = "")
        _currentMeta.value = MetaInfo(artist = station.name, logoUrl = station.logoUrl)
        resetTrackArtworkState(station.id)
        pendingUserPlayStationId = station.id
        _isStationLoadingFailed.value = false
        _loadingStationName.value = station.name
        _isStationLoading.value = true
        // This timestamp is what the minimum loader time is measured from.
        loadingShownAtMs = SystemClock.elapsedRealtime()
        sendServiceCommand(ACTION_PLAY) { putStationExtras(station) }
        // The playback record runs in its own coroutine and a failure is only logged, so recording
        // never holds up playback.
        viewModelScope.launch {
            runCatching { recordStationManualPlayback(station.id) }
                .onFailure { AppLog.w(TAG, "Unable to record playback of ${station.id}", it) }
        }
    }

    /** Shows the station as the current one without starting playback. */
    fun selectStation(station: StationPlayerState) {
        // Nothing is sent to the service and no pending id is set. A later togglePlayPause
        // therefore starts this station through startStation, because serviceStationId differs
        // from it.
        _currentStation.value = station
    }

    // Example: a station with id 42 is restored from the snapshot, nothing is playing and
    // serviceStationId is still 0, so the else branch starts 42. If the service already reported
    // 42, it gets ACTION_TOGGLE_PLAY instead. With no current station, the call does nothing.
    fun togglePlayPause() {
        val station = _currentStation.value ?: return
        when {
            _isPlaying.value -> sendServiceCommand(ACTION_PAUSE)
            // The service holds this station: it resumes it, or restarts a failed stream.
            serviceStationId == station.id -> sendServiceCommand(ACTION_TOGGLE_PLAY)
            // A station restored or selected here that the service does not hold yet.
            else -> startStation(station)
        }
    }

    /** Switches the current station to its stream with the given slot index. */
    fun selectStationStream(index: Int) {
        val station = _currentStation.value ?: return
        // If resolvePinnedPreferredStreamIndex gives null, the call ends with no change and no
        // command.
        val streamIndex = resolvePinnedPreferredStreamIndex(index, station.streams) ?: return
        val stream = station.streams.first { it.index == streamIndex }
        val selected = station.copy(
            url = stream.url,
            activeStreamIndex = streamIndex,
            activeStreamBitrateKbps = stream.bitrateKbps,
        )
        // Unlike startStation, this sets no pending id and no loader, so the service's next report
        // is accepted whatever station it names.
        _currentStation.value = selected
        sendServiceCommand(ACTION_PLAY) { putStationExtras(selected) }
    }

    fun toggleMute(context: Context) {
        // The mute state is flipped locally before the service confirms it. The next persisted
        // snapshot overwrites it with the stored value.
        val muted = !_isMuted.value
        _isMuted.value = muted
        sendServiceCommand(ACTION_SET_MUTED, context) { putExtra(EXTRA_IS_MUTED, muted) }
    }

    fun setPlayerVolumeFraction(fraction: Float) {
        // The fraction is read back from playerVolumeState after request rather than taken from
        // the argument, so the view and the stored setting get whatever value request kept.
        playerVolumeState.request(fraction)
        updateMusicVolumeFractions(playerVolumeState.fraction)
        val value = playerVolumeState.fraction
        viewModelScope.launch {
            // completeWrite sits in finally, so it also runs when the write throws or the
            // coroutine is cancelled.
            try {
                setAppVolumeFractionSettingUseCase(value)
            } finally {
                playerVolumeState.completeWrite()
            }
        }
    }

    /**
     * Car mode keeps a volume of its own: entering it switches the player to the stored car-mode
     * volume, leaving it stores the car-mode volume and brings back the volume from before.
     */
    fun setCarModeVolumeSessionActive(active: Boolean) {
        // Without this guard, entering car mode twice would save the car-mode volume as the volume
        // from before.
        if (active == carModeVolumeSessionActive) return
        carModeVolumeSessionActive = active
        viewModelScope.launch {
            if (active) {
                volumeFractionBeforeCarMode = playerVolumeState.fraction
                setPlayerVolumeFraction(pcApp.settingsRepository.getCarModeVolumeFraction())
            } else {
                pcApp.settingsRepository.setCarModeVolumeFraction(playerVolumeState.fraction)
                // If car mode was never entered in this instance, no earlier fraction was saved
                // and the volume stays as it is.
                volumeFractionBeforeCarMode?.let { setPlayerVolumeFraction(it) }
                volumeFractionBeforeCarMode = null
            }
        }
    }

    internal fun updateMusicVolumeFractions(fraction: Float) {
        _musicVolumeFraction.value = fraction
    }

    fun openFullPlayer() {
        _isFullPlayerOpen.value = true
    }

    /** Opens the full player unless the user dismissed an automatic opening this session. */
    fun openFullPlayerAutomatically() {
        // If the full player is already open, the policy is not asked at all, so no automatic
        // visit begins.
        if (_isFullPlayerOpen.value) return
        if (fullPlayerAutoOpeningPolicy.beginAutomaticVisit()) {
            _isFullPlayerOpen.value = true
        }
    }

    fun closeFullPlayer(isManualDismissal: Boolean = false) {
        // A manual dismissal skips finishVisit. The policy learns of it only through
        // recordFullPlayerManualDismissal.
        if (!isManualDismissal) fullPlayerAutoOpeningPolicy.finishVisit()
        _isFullPlayerOpen.value = false
    }

    /** Marks the full player to reopen once the screen opened over it is left. */
    fun prepareReturnToFullPlayerOnce() {
        // This is a one-shot flag: it stays true until consumeReturnToFullPlayer clears it.
        _shouldReturnToFullPlayer.value = true
    }

    fun consumeReturnToFullPlayer() {
        _shouldReturnToFullPlayer.value = false
    }

    fun setFullPlayerInteractive(interactive: Boolean) {
        // The policy gets elapsedRealtime, the same clock the loader timing uses, so changes to
        // the wall clock do not affect it.
        fullPlayerAutoOpeningPolicy.setInteractive(interactive, SystemClock.elapsedRealtime())
    }

    fun recordFullPlayerManualDismissal() {
        fullPlayerAutoOpeningPolicy.recordManualDismissal(SystemClock.elapsedRealtime())
    }

    /** Re-reads the sound settings, e.g. after a settings backup was imported. */
    fun refreshEqualizerStateFromPreferences(context: Context) {
        // Platform effect availability is queried afresh on each call, while the mode is the last
        // one recorded.
        refreshEqualizerStateForSoundLibraryMode(
            context,
            currentSoundLibraryMode,
            resolvePlatformAudioEffectAvailability(),
        )
    }

    internal fun refreshEqualizerStateForSoundLibraryMode(
        context: Context,
        mode: SoundLibraryMode,
        effectAvailability: SystemAudioEffectAvailability,
    ) {
        _equalizerState.value = _equalizerState.value.copy(
            isEqualizerSupported = effectAvailability.isEqualizerSupported,
            isBassBoostSupported = effectAvailability.isBassBoostSupported,
            isLoudnessSupported = effectAvailability.isLoudnessSupported,
            isCompressorSupported = effectAvailability.isCompressorSupported,
            isBassExtendedEffectsSupported = mode == SoundLibraryMode.ADVANCED,
        )
        // The player service applies the stored settings to the playing session's effects.
        context.sendBroadcast(Intent(ACTION_REFRESH_AUDIO_EFFECTS).setPackage(context.packageName))
    }

    /** The station picked as the alarm's current station in the alarm editor. */
    fun alarmStationSelected(station: StationPlayerState) {
        _alarmStation.value = station
    }

    /** Hides the loading indicator and its failure after a tap. */
    fun dismissStationLoading() {
        // Clearing the pending id means later reports for any station are accepted again, and none
        // of them can turn the cleared loader back into a failure.
        pendingUserPlayStationId = null
        _isStationLoadingFailed.value = false
        _isStationLoading.value = false
        loadingShownAtMs = null
        _loadingStationName.value = null
    }

    internal fun updateMeta(title: String, subtitle: String, cover: String?) {
        // The new metadata wholly replaces the old, and any field not passed here, such as the
        // artist, is no longer shown. With no current station, the artwork request below returns
        // at once.
        _currentMeta.value = MetaInfo(title = title, artist = subtitle, logoUrl = cover)
        requestTrackArtworkIfNeeded(trackTitle = title, stationId = _currentStation.value?.id)
    }

    /** Keeps the loading indicator up for its minimum time, then hides it. */
    internal fun hideLoadingWithMinDuration() {
        val shownAt = loadingShownAtMs
        // Example: with minVisibleMs of 800 and the loader shown 300 ms ago, remaining is 500.
        // Shown 1200 ms ago, remaining is -400.
        val remaining = if (shownAt == null) 0L else {
            loadingTimings.minVisibleMs - (SystemClock.elapsedRealtime() - shownAt)
        }
        // clearSuccessName is passed as true on this path, which is reached after the service
        // reports playing.
        viewModelScope.launch { hideLoadingAfterMinDuration(remaining, clearSuccessName = true) }
    }

    internal fun requestTrackArtworkIfNeeded(trackTitle: String, stationId: Int?) {
        // When artwork is off or there is no station, the current artwork state is left as it is.
        if (!_isTrackArtworkEnabled.value || stationId == null) return
        val query = resolveTrackArtworkQueryUseCase(trackTitle)
        // A title that yields no query clears the artwork, so the previous track's image does not
        // stay under a title it does not match.
        if (query == null) {
            resetTrackArtworkState(stationId)
            return
        }
        val state = _trackArtworkState.value
        if (shouldSkipTrackArtworkRequest(
                currentStationId = state.stationId,
                currentArtworkQuery = state.artworkQuery,
                requestStationId = stationId,
                requestedQuery = query,
                isArtworkVisible = state.isArtworkVisible,
                hasPendingJob = trackArtworkJob?.isActive == true,
            )
        ) return
        // The old lookup is cancelled, and the new state carries no URL, so nothing is shown while
        // the lookup runs.
        trackArtworkJob?.cancel()
        _trackArtworkState.value = TrackArtworkState(stationId = stationId, artworkQuery = query)
        trackArtworkJob = viewModelScope.launch {
            // A failed lookup becomes a null URL, and the artwork is then marked not visible.
            val url = getTrackArtworkUrlUseCase(query, trackArtworkQuality.value.sizePx).getOrNull()
            val current = _trackArtworkState.value
            // A newer title or station may have replaced the request meanwhile.
            if (current.stationId == stationId && current.artworkQuery == query) {
                _trackArtworkState.value = current.copy(
                    artworkUrl = url,
                    isArtworkVisible = !url.isNullOrBlank(),
                )
            }
        }
    }

    // The artwork state stays tied to the station id so that later requests can be compared
    // against it.
    internal fun resetTrackArtworkState(stationId: Int?) {
        trackArtworkJob?.cancel()
        trackArtworkJob = null
        _trackArtworkState.value = TrackArtworkState(stationId = stationId)
    }

    /**
     * A station known only by its id and one URL (restored from the snapshot or a service report)
     * gets its stream list from the station details once, so a stream can be chosen.
     */
    internal fun refreshStationStreamsMetadataIfNeeded(state: StationPlayerState?, force: Boolean) {
        // Example: a station with id 7 and no streams. The first call stores 7 and starts a load,
        // and a second call for 7 returns here. force skips both checks, and a station that
        // already has streams is loaded only when forced.
        if (state == null || (state.streams.isNotEmpty() && !force)) return
        if (!force && streamsRefreshStationId == state.id) return
        // The id is stored before the load finishes, so a failed load is retried only when forced.
        streamsRefreshStationId = state.id
        viewModelScope.launch {
            val details = runCatching { getStationPlayerStateUseCase(state.id, state.countryId) }
                .onFailure { AppLog.w(TAG, "Unable to load the streams of ${state.id}", it) }
                .getOrNull() ?: return@launch
            // The streams are applied only if the same station is still current. Other fields that
            // changed meanwhile, such as the track title, are kept through copy.
            val current = _currentStation.value
            if (current?.id == state.id) _currentStation.value = current.copy(streams = details.streams)
        }
    }

    /**
     * The snapshot the service persists: it gives the mute state, and the last station while the
     * player holds none (or the same one).
     */
    internal fun applyPersistedPlaybackSnapshot(snapshot: PlayerPlaybackSnapshot?) {
        // A null snapshot changes nothing, not even the mute state.
        if (snapshot == null) return
        _isMuted.value = snapshot.isMuted
        val current = _currentStation.value
        // A restored station has no stream list and no active stream, only the single stored URL.
        if (current == null) {
            _currentStation.value = StationPlayerState(
                id = snapshot.stationId,
                url = snapshot.stationUrl,
                logoUrl = snapshot.stationLogoUrl,
                name = snapshot.stationName,
                currentTrackTitle = snapshot.stationTrackTitle,
                countryId = snapshot.countryId,
            )
        } else if (current.id == snapshot.stationId && current.currentTrackTitle != snapshot.stationTrackTitle) {
            _currentStation.value = current.copy(currentTrackTitle = snapshot.stationTrackTitle)
        }
    }

    /** The service's ACTION_UPDATE_PLAYER_UI broadcast: station, track title, playing. */
    private fun applyPlayerUiUpdate(intent: Intent) {
        // A report without a station id reads as 0.
        val stationId = intent.getIntExtra(EXTRA_STATION_ID, 0)
        val isPlaying = intent.getBooleanExtra(EXTRA_IS_PLAYING, false)
        // A blank track extra falls back to META_TITLE, and a missing one to an empty title.
        val trackTitle = intent.getStringExtra(EXTRA_TRACK_TITLE)?.takeIf { it.isNotBlank() }
            ?: intent.getStringExtra(META_TITLE).orEmpty()
        val pendingId = pendingUserPlayStationId
        // Reports for an older station are dropped while a newly requested one is loading.
        if (pendingId != null && stationId != pendingId) return
        // A report with id 0 keeps the current station, but serviceStationId and isPlaying below
        // are still updated.
        if (stationId > 0) {
            val current = _currentStation.value
            // The same station keeps its streams and other fields. A different one is rebuilt from
            // the extras without streams, and a country id of 0 becomes null.
            _currentStation.value = if (current?.id == stationId) {
                current.copy(currentTrackTitle = trackTitle)
            } else {
                StationPlayerState(
                    id = stationId,
                    url = intent.getStringExtra(EXTRA_STATION_URL).orEmpty(),
                    logoUrl = intent.getStringExtra(EXTRA_STATION_LOGO).orEmpty(),
                    name = intent.getStringExtra(EXTRA_STATION_NAME).orEmpty(),
                    currentTrackTitle = trackTitle,
                    countryId = intent.getIntExtra(EXTRA_STATION_COUNTRY_ID, 0).takeIf { it > 0 },
                )
            }
        }
        // togglePlayPause compares against this value to choose between toggling and a fresh
        // start.
        serviceStationId = stationId
        _isPlaying.value = isPlaying
        // With no pending request there is no loader to resolve, so the update ends here.
        if (pendingId == null) return
        if (isPlaying) {
            pendingUserPlayStationId = null
            _isStationLoadingFailed.value = false
            hideLoadingWithMinDuration()
        } else if (intent.getBooleanExtra(EXTRA_IS_FAILED, false) && !intent.getBooleanExtra(EXTRA_IS_LOADING, false)) {
            pendingUserPlayStationId = null
            _isStationLoadingFailed.value = true
            _isStationLoading.value = false
            loadingShownAtMs = null
        }
    }

    // Streams are sent as three fixed slots, by index 1 to 3. Example: streams with index 1 at 128
    // kbps and index 3 at 64 kbps give URLs [u1, null, u3] and bitrates [128, 0, 64]. With no
    // streams, neither array is added. The country and active index are added only when they are
    // set.
    private fun Intent.putStationExtras(station: StationPlayerState) {
        putExtra(EXTRA_STATION_ID, station.id)
        putExtra(EXTRA_STATION_NAME, station.name)
        putExtra(EXTRA_STATION_URL, station.url)
        putExtra(EXTRA_STATION_LOGO, station.logoUrl)
        station.countryId?.let { putExtra(EXTRA_STATION_COUNTRY_ID, it) }
        if (station.streams.isNotEmpty()) {
            val slots = (1..3).map { slot -> station.streams.firstOrNull { it.index == slot } }
            putExtra(EXTRA_STREAM_URLS, slots.map { it?.url }.toTypedArray())
            putExtra(EXTRA_STREAM_BITRATES, slots.map { it?.bitrateKbps ?: 0 }.toIntArray())
        }
        station.activeStreamIndex?.let { putExtra(EXTRA_STREAM_INDEX, it) }
    }

    // Commands are sent as explicit intents to RadioPlayerService through startService.
    // startService can throw, for example when the app may not start services from the background,
    // and the command is then logged and dropped.
    private fun sendServiceCommand(
        action: String,
        context: Context = getApplication(),
        extras: Intent.() -> Unit = {},
    ) {
        val intent = Intent(context, RadioPlayerService::class.java).setAction(action).apply(extras)
        runCatching { context.startService(intent) }
            .onFailure { AppLog.w(TAG, "Player service command failed: $action", it) }
    }

    // Prompt tracking: the root screen collects these requests and shows the prompts.
    private val _notificationPermissionRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val notificationPermissionRequests: SharedFlow<Unit> = _notificationPermissionRequests
    // This flow and the request flow above it each buffer one event with no replay, so an event
    // emitted before the root screen collects is lost.
    private val _immediateNotificationPermissionRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val immediateNotificationPermissionRequests: SharedFlow<Unit> = _immediateNotificationPermissionRequests
    private val _notificationPermissionDenied = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val notificationPermissionDenied: SharedFlow<Unit> = _notificationPermissionDenied
    // Emitted at most once per process, because isBatteryOptimizationPromptRequested is set before
    // the emit.
    private val _batteryOptimizationPromptRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val batteryOptimizationPromptRequests: SharedFlow<Unit> = _batteryOptimizationPromptRequests
    private val _firstSessionFavoritePromptEvents = MutableSharedFlow<FirstSessionFavoritePromptEvent>(extraBufferCapacity = 1)
    val firstSessionFavoritePromptEvents: SharedFlow<FirstSessionFavoritePromptEvent> = _firstSessionFavoritePromptEvents
    /** Whether notifications were asked for in this process (system dialog or in-app prompt). */
    private var isNotificationPermissionRequested = false
    // This flag lives only in memory, so a new process can prompt again.
    private var isBatteryOptimizationPromptRequested = false
    // Filled by SessionCountCollector. The battery prompt needs a value above 1.
    internal var appSessionCount = 0
    internal var isFirstSessionPromptConfigLoaded = false
    internal var isFirstSessionFavoritePromptEnabled = false
    // Set when the listening countdown ends. It waits here until the prompt config is loaded and
    // enabled.
    internal var pendingFirstSessionFavoritePromptStationId: Int? = null
    // Once set, it is never reset in this class, so the favourite prompt fires at most once per
    // process.
    private var isFirstSessionFavoritePromptShown = false
    private var firstSessionFavoriteListeningJob: Job? = null
    // Holds the start of the current listening stretch, or null while not playing.
    private var inAppReviewListeningStartedAtMs: Long? = null

    // Casting counts as playing even when local playback is stopped.
    internal fun isPlaybackActuallyActive(): Boolean = _isPlaying.value || _isPlayingOnCast.value

    /** While playing without notification permission: asks at once, queues the prompt, or reports the denial. */
    internal fun updateNotificationPromptTracking() {
        if (!isPlaybackActuallyActive() || isNotificationPermissionRequested) return
        val app = getApplication<Application>()
        // The notification runtime permission exists only from Android 13 (TIRAMISU). Below that,
        // and when it is already granted, nothing happens.
        val canRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        if (!canRequest || ContextCompat.checkSelfPermission(app, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) return
        viewModelScope.launch {
            val prompts = pcApp.permissionsPromptRepository
            val shouldRequest = !prompts.isNotificationPermissionBlocked()
            val resolve = ResolveNotificationPermissionRequestUseCase()
            when {
                // The flag is checked again inside the coroutine because two calls can both pass
                // the first check before either one sets it.
                isNotificationPermissionRequested -> Unit
                // An immediate system request takes precedence over the queued in-app prompt.
                resolve.shouldRequestImmediatelyOnPlaybackStart(
                    canRequest, shouldRequest, isNotificationPermissionRequested,
                    prompts.isInitialPermissionsRequestCompleted(),
                    getPlaybackNotificationPermissionFastRequestShownUseCase(),
                ) -> {
                    isNotificationPermissionRequested = true
                    _immediateNotificationPermissionRequests.tryEmit(Unit)
                }
                resolve.shouldRequest(canRequest, shouldRequest, isNotificationPermissionRequested) -> {
                    isNotificationPermissionRequested = true
                    _notificationPermissionRequests.tryEmit(Unit)
                }
                else -> _notificationPermissionDenied.tryEmit(Unit)
            }
        }
    }

    fun onNotificationPermissionSystemRequestStarted() {
        // Setting the flag stops prompt tracking for this process. The stored flag records that
        // the fast request was shown.
        isNotificationPermissionRequested = true
        viewModelScope.launch { setPlaybackNotificationPermissionFastRequestShownUseCase(true) }
    }

    fun onNotificationPermissionPromptDismissed() {
        // Dismissing the prompt counts as asked, so it is not shown again in this process.
        isNotificationPermissionRequested = true
    }

    /** Once per process, from the second session on, while playing with battery optimisation on. */
    internal fun updateBatteryOptimizationPromptTracking() {
        // Example: appSessionCount 1 (the first session) returns here without prompting.
        if (isBatteryOptimizationPromptRequested || appSessionCount <= 1 || !isPlaybackActuallyActive()) return
        val app = getApplication<Application>()
        val powerManager = app.getSystemService(Context.POWER_SERVICE) as PowerManager
        // An app already exempt from battery optimisation returns without setting the flag, so it
        // is checked again on a later call.
        if (powerManager.isIgnoringBatteryOptimizations(app.packageName)) return
        isBatteryOptimizationPromptRequested = true
        _batteryOptimizationPromptRequests.tryEmit(Unit)
    }

    /** Adds each stretch of listening to the in-app review's listening time. */
    internal fun updateInAppReviewListeningTracking(isActive: Boolean) {
        // Example: active at 10 000 ms records the start, and further active calls keep it.
        // Inactive at 70 000 ms records 60 000 ms once and clears the start. An inactive call with
        // no start does nothing.
        val startedAt = inAppReviewListeningStartedAtMs
        if (isActive) {
            if (startedAt == null) inAppReviewListeningStartedAtMs = SystemClock.elapsedRealtime()
            return
        }
        if (startedAt == null) return
        inAppReviewListeningStartedAtMs = null
        val duration = SystemClock.elapsedRealtime() - startedAt
        viewModelScope.launch { recordInAppReviewListeningDurationUseCase(duration) }
    }

    /** In the first session, a station listened to long enough is offered as a favourite, once. */
    internal fun updateFirstSessionFavoriteListeningTracking(isActive: Boolean) {
        // Any failed condition cancels the countdown. A pause therefore restarts the full 60 s on
        // the next play.
        if (!isActive || !isFirstSessionFavoritePromptEnabled || isFirstSessionFavoritePromptShown) {
            stopFirstSessionFavoriteListeningTracking()
            return
        }
        // A countdown already running continues rather than starting over.
        if (firstSessionFavoriteListeningJob?.isActive == true) return
        // The station id is taken when the countdown starts. With no current station, no countdown
        // starts.
        val stationId = _currentStation.value?.id ?: return
        firstSessionFavoriteListeningJob = viewModelScope.launch {
            delay(FIRST_SESSION_FAVORITE_PROMPT_LISTENING_MS)
            pendingFirstSessionFavoritePromptStationId = stationId
            emitPendingFirstSessionFavoritePromptIfNeeded()
        }
    }

    internal fun stopFirstSessionFavoriteListeningTracking() {
        firstSessionFavoriteListeningJob?.cancel()
        firstSessionFavoriteListeningJob = null
    }

    internal fun emitPendingFirstSessionFavoritePromptIfNeeded() {
        val stationId = pendingFirstSessionFavoritePromptStationId ?: return
        // Until the config is loaded and enabled, the pending id is kept, so the prompt can fire
        // once the config arrives.
        if (!isFirstSessionPromptConfigLoaded || !isFirstSessionFavoritePromptEnabled) return
        pendingFirstSessionFavoritePromptStationId = null
        isFirstSessionFavoritePromptShown = true
        _firstSessionFavoritePromptEvents.tryEmit(FirstSessionFavoritePromptEvent(stationId))
    }

    override fun onCleared() {
        // unregisterReceiver throws if the receiver is not registered, and runCatching ignores
        // that.
        runCatching { getApplication<Application>().unregisterReceiver(playerUiReceiver) }
        super.onCleared()
    }

    private companion object {
        const val TAG = "RadioPlayerViewModel"
        /**
         * This is 60 s of continuous listening before the favourite prompt.
         */
        const val FIRST_SESSION_FAVORITE_PROMPT_LISTENING_MS = 60_000L
    }
}
