/*
 * Robolectric tests of RadioPlayerViewModel and the controllers built on it, run against
 * RadioPlayerService's intent and broadcast protocol. The view model is built through its factory
 * with the application's real repositories and database. Outgoing commands are read from the
 * shadow application's started-service queue. Service state is fed back by broadcasting
 * ACTION_UPDATE_PLAYER_UI and idling the main looper. The first test also creates a real service
 * and hands it the queued intents, so it needs actual streams and titles; waits mix looper idling
 * with real sleeps, bounded at 20 seconds.
 */
package com.garrorel.pcradio.player

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.data.HistoryRepository
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.network.TestCatalogServer
import com.garrorel.pcradio.data.player.StationHistoryRepositoryImpl
import com.garrorel.pcradio.data.player.TrackArtworkRepositoryImpl
import com.garrorel.pcradio.data.player.toPlaybackStation
import com.garrorel.pcradio.domain.permissions.ObserveAppSessionCountUseCase
import com.garrorel.pcradio.domain.player.GetTrackArtworkUrlUseCase
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.RecordStationManualPlaybackUseCase
import com.garrorel.pcradio.domain.player.ResolveArtworkUrlSizeUseCase
import com.garrorel.pcradio.domain.player.ResolveTrackArtworkQueryUseCase
import com.garrorel.pcradio.domain.player.StationNavigationSource
import com.garrorel.pcradio.domain.review.InAppReviewPromptRepository
import com.garrorel.pcradio.domain.review.RecordInAppReviewListeningDurationUseCase
import com.garrorel.pcradio.domain.review.RecordInAppReviewStationSwitchUseCase
import com.garrorel.pcradio.domain.settings.ObserveDefaultCountryUseCase
import com.garrorel.pcradio.domain.settings.ObserveTrackArtworkSettingUseCase
import com.garrorel.pcradio.domain.settings.SetAppVolumeFractionSettingUseCase
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_PAUSE
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_PLAY
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_SET_MUTED
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_TOGGLE_PLAY
import com.garrorel.pcradio.player.RadioPlayerService.Companion.ACTION_UPDATE_PLAYER_UI
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_IS_FAILED
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_IS_LOADING
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_IS_MUTED
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_IS_PLAYING
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_STATION_ID
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_STREAM_URLS
import com.garrorel.pcradio.player.RadioPlayerService.Companion.EXTRA_TRACK_TITLE
import com.garrorel.pcradio.ui.player.PlayerStationNavigationViewModel
import com.garrorel.pcradio.ui.player.PlayerStationNavigationViewModelFactory
import com.garrorel.pcradio.ui.player.RadioPlayerPlaybackController
import java.lang.reflect.Proxy
import java.time.Duration
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PacedAudioTrackShadow::class])
class RadioPlayerViewModelTest {
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp
    private val shadowApp = shadowOf(app)
    private val historyRepository = StationHistoryRepositoryImpl(HistoryRepository(app.database.historyDao()))
    // The in-app review repository is not in the build yet; playback never reaches it.
    private val reviewRepository = Proxy.newProxyInstance(
        javaClass.classLoader,
        arrayOf(InAppReviewPromptRepository::class.java),
    ) { _, method, _ -> error("unexpected ${method.name}") } as InAppReviewPromptRepository

    // Built as the navigation graph builds it; the factory supplies the rest from the application.
    private val viewModel = RadioPlayerViewModelFactory(
        app = app,
        stationRepository = app.stationRepository,
        observeDefaultCountryUseCase = ObserveDefaultCountryUseCase(app.settingsRepository),
        recordStationManualPlaybackUseCase = RecordStationManualPlaybackUseCase(historyRepository),
        resolveTrackArtworkQueryUseCase = ResolveTrackArtworkQueryUseCase(),
        getTrackArtworkUrlUseCase = GetTrackArtworkUrlUseCase(
            TrackArtworkRepositoryImpl(NetworkModule.itunesApi),
            ResolveArtworkUrlSizeUseCase(),
        ),
        observeTrackArtworkSettingUseCase = ObserveTrackArtworkSettingUseCase(app.settingsRepository),
        observeAppSessionCountUseCase = ObserveAppSessionCountUseCase(app.permissionsPromptRepository),
        recordInAppReviewListeningDurationUseCase = RecordInAppReviewListeningDurationUseCase(reviewRepository),
        recordInAppReviewStationSwitchUseCase = RecordInAppReviewStationSwitchUseCase(reviewRepository),
        setAppVolumeFractionSettingUseCase = SetAppVolumeFractionSettingUseCase(app.settingsRepository),
    ).create(RadioPlayerViewModel::class.java)

    /**
     * Loaded once per test instance: the first five stations of page 1 in English, minus any that
     * toPlaybackStation maps to null, so the list can be shorter than five while tests index up to
     * stations[2].
     */
    private val stations: List<StationPlayerState> = runBlocking {
        app.stationRepository.getStationsUniversalByIds(page = 1, pageSize = 5, language = "en")
            .stations.mapNotNull { it.toPlaybackStation() }
    }

    @Test
    fun aStationPlaysThroughTheServiceWithItsTitleThenPauses() {
        // Robolectric's active network lacks the internet capability; a device online has it.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // Only create() runs here; the service then receives each queued start intent by hand,
        // with start ids 1 and 2 in order.
        val service = Robolectric.buildService(RadioPlayerService::class.java).create()
        drainStartedServices()

        viewModel.playStation(stations.first())
        service.withIntent(shadowApp.nextStartedService).startCommand(0, 1)
        // Polls in real time because the real service must connect and read a stream title, which
        // is then expected in artist-dash-title form.
        awaitIdle { viewModel.isPlaying.value && viewModel.currentMeta.value.title.isNotBlank() }
        assertEquals(stations.first().id, viewModel.currentStation.value?.id)
        assertTrue(viewModel.currentMeta.value.title.contains(" - "))

        viewModel.togglePlayPause()
        service.withIntent(shadowApp.nextStartedService).startCommand(0, 2)
        awaitIdle { !viewModel.isPlaying.value }
    }

    @Test
    fun playStationSendsThePlayIntentAndFollowsTheServiceBroadcasts() {
        val station = stations.first()
        drainStartedServices()
        viewModel.playStation(station)

        // Read at once: playStation queues the start intent and sets the current station and the
        // loading flag before any report arrives.
        val play = shadowApp.nextStartedService
        assertEquals(RadioPlayerService::class.java.name, play.component?.className)
        assertEquals(ACTION_PLAY, play.action)
        assertEquals(station.id, play.getIntExtra(EXTRA_STATION_ID, 0))
        assertEquals(station.url, play.getStringArrayExtra(EXTRA_STREAM_URLS)?.first())
        assertEquals(station.id, viewModel.currentStation.value?.id)
        assertTrue(viewModel.isStationLoading.value)

        // The service reports the station playing with the stream's title: the loading indicator
        // stays up for its minimum time, then goes.
        serviceReports(station.id, isPlaying = true, trackTitle = "Artist - Title")
        assertTrue(viewModel.isPlaying.value)
        assertEquals("Artist - Title", viewModel.currentStation.value?.currentTrackTitle)
        assertEquals("Artist - Title", viewModel.currentMeta.value.title)
        // Only the looper clock moves here; 700 ms of it lets the delayed end of loading run, so
        // the test needs that minimum to be no longer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertFalse(viewModel.isStationLoading.value)

        // A second station whose streams all fail: loading ends in the failure state, which a tap
        // dismisses. Reports about the old station meanwhile are ignored.
        val failing = stations[1]
        viewModel.playStation(failing)
        serviceReports(station.id, isPlaying = true)
        assertEquals(failing.id, viewModel.currentStation.value?.id)
        // A loading report keeps the spinner up; the failed report then turns failed on and
        // loading off together, and dismissStationLoading clears the failure.
        serviceReports(failing.id, isPlaying = false, isLoading = true)
        assertTrue(viewModel.isStationLoading.value)
        serviceReports(failing.id, isPlaying = false, isFailed = true)
        assertTrue(viewModel.isStationLoadingFailed.value)
        assertFalse(viewModel.isStationLoading.value)
        viewModel.dismissStationLoading()
        assertFalse(viewModel.isStationLoadingFailed.value)
    }

    @Test
    fun togglePlayPauseStartsPausesAndResumesTheService() {
        // A station the service does not hold yet is started.
        val station = stations.first()
        // selectStation sets the station without starting it, so the first toggle must send a full
        // ACTION_PLAY rather than a toggle.
        viewModel.selectStation(station)
        drainStartedServices()
        viewModel.togglePlayPause()
        assertEquals(ACTION_PLAY, shadowApp.nextStartedService.action)

        // The chosen action follows the last report for the held station: playing gives
        // ACTION_PAUSE, paused gives ACTION_TOGGLE_PLAY.
        serviceReports(station.id, isPlaying = true)
        viewModel.togglePlayPause()
        assertEquals(ACTION_PAUSE, shadowApp.nextStartedService.action)

        // Paused in the service: the service resumes its own station.
        serviceReports(station.id, isPlaying = false)
        viewModel.togglePlayPause()
        assertEquals(ACTION_TOGGLE_PLAY, shadowApp.nextStartedService.action)
    }

    @Test
    fun nextAndPreviousMoveThroughTheListPlayedFrom() {
        // Its playback controller wraps this view model, so next and previous end in the view
        // model's play path and appear as started intents.
        val navigation = PlayerStationNavigationViewModelFactory(
            appDatabase = app.database,
            stationRepository = app.stationRepository,
            playbackController = RadioPlayerPlaybackController(viewModel),
            settingsRepository = app.settingsRepository,
            playbackContext = app.playbackNavigationContextRepository,
        ).create(PlayerStationNavigationViewModel::class.java)
        val list = stations.take(3)
        // Only a station the user picks counts as an explicit start, not next/previous.
        var explicitStarts = 0
        // Counts every emission of explicitStationStarts for the life of the view model scope.
        viewModel.viewModelScope.launch { viewModel.explicitStationStarts.collect { explicitStarts++ } }
        // Starts from the middle of a three-station COUNTRY list; its play intent is drained so
        // the next wait sees only the navigation's own intent.
        viewModel.playStationFromContext(list[1], PlaybackNavigationContext(StationNavigationSource.COUNTRY, list))
        drainStartedServices()

        // Navigation runs asynchronously, so the intent is awaited rather than read at once.
        navigation.playNext()
        assertEquals(list[2].id, awaitPlayIntent().getIntExtra(EXTRA_STATION_ID, 0))
        assertEquals(list[2].id, viewModel.currentStation.value?.id)

        navigation.playPrevious()
        assertEquals(list[1].id, awaitPlayIntent().getIntExtra(EXTRA_STATION_ID, 0))
        navigation.playPrevious()
        assertEquals(list[0].id, awaitPlayIntent().getIntExtra(EXTRA_STATION_ID, 0))

        // The list does not wrap: before its first station there is nothing to play.
        navigation.playPrevious()
        // Waits for navigation to stop loading before checking that nothing was queued; the count
        // of 1 is the playStationFromContext call, not any of the three navigation plays.
        awaitIdle { !navigation.uiState.value.isLoading }
        assertNull(shadowApp.nextStartedService)
        assertEquals(1, explicitStarts)
    }

    @Test
    fun theCarouselControllerMarksOnlyHistoryPlaysAsHistory() {
        // Reads the view model's log lines under its tag, in order, so the check depends on that
        // exact message text and on no other play logged with the prefix.
        val controller = RadioPlayerPlaybackController(viewModel)
        controller.playStation(stations[0])
        controller.playStationFromHistory(stations[1])
        val plays = ShadowLog.getLogsForTag("RadioPlayerViewModel").map { it.msg }.filter { it.startsWith("Navigation play") }
        assertEquals(
            listOf(
                "Navigation play: stationId=${stations[0].id} historySource=false",
                "Navigation play: stationId=${stations[1].id} historySource=true",
            ),
            plays,
        )
    }

    @Test
    fun muteAndVolumeReachTheServiceAndTheSetting() {
        drainStartedServices()
        // toggleMute takes a context; each call flips isMuted and sends ACTION_SET_MUTED carrying
        // the new value.
        viewModel.toggleMute(app)
        val mute = shadowApp.nextStartedService
        assertEquals(ACTION_SET_MUTED, mute.action)
        assertTrue(mute.getBooleanExtra(EXTRA_IS_MUTED, false))
        assertTrue(viewModel.isMuted.value)
        viewModel.toggleMute(app)
        // The default here is true, so a missing extra would fail the check.
        assertFalse(shadowApp.nextStartedService.getBooleanExtra(EXTRA_IS_MUTED, true))

        // Out-of-range fractions are clamped, and the setting the service follows is written.
        viewModel.setPlayerVolumeFraction(1.5f)
        assertEquals(1f, viewModel.musicVolumeFraction.value)
        viewModel.setPlayerVolumeFraction(0.25f)
        assertEquals(0.25f, viewModel.musicVolumeFraction.value)
        // The setting is written off the main thread, so the test polls until it reads back 0.25,
        // then checks that the in-memory value did not change.
        awaitIdle { runBlocking { app.settingsRepository.getAppVolumeFraction() } == 0.25f }
        assertEquals(0.25f, viewModel.musicVolumeFraction.value)
    }

    private fun serviceReports(
        stationId: Int,
        isPlaying: Boolean,
        trackTitle: String = "",
        isLoading: Boolean = false,
        isFailed: Boolean = false,
    ) {
        // setPackage limits delivery to the app's own receivers; every report carries all five
        // extras, with defaults for those not passed.
        app.sendBroadcast(
            Intent(ACTION_UPDATE_PLAYER_UI).setPackage(app.packageName)
                .putExtra(EXTRA_STATION_ID, stationId)
                .putExtra(EXTRA_TRACK_TITLE, trackTitle)
                .putExtra(EXTRA_IS_PLAYING, isPlaying)
                .putExtra(EXTRA_IS_LOADING, isLoading)
                .putExtra(EXTRA_IS_FAILED, isFailed)
        )
        // Idling delivers the broadcast to its receivers before returning, so callers can assert
        // right after.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun drainStartedServices() {
        // Idling first lets intents the view model has posted be recorded; the loop then discards
        // each queued intent.
        shadowOf(Looper.getMainLooper()).idle()
        while (shadowApp.nextStartedService != null) Unit
    }

    private fun awaitPlayIntent(): Intent {
        var intent: Intent? = null
        // The condition both polls and captures the first queued intent, which must then be
        // ACTION_PLAY.
        awaitIdle { shadowApp.nextStartedService?.also { intent = it } != null }
        return intent!!.also { assertEquals(ACTION_PLAY, it.action) }
    }

    private fun awaitIdle(condition: () -> Boolean) {
        // Each round moves the paused looper clock by 10 ms and then sleeps 20 ms of real time so
        // background threads can progress; after 20 seconds of wall time it fails.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in time")
    }
}
