/*
 * Drives the radio player service through Robolectric's service controller by sending it command
 * intents. The service's state is read only from the last player UI broadcast it sent, so each
 * check waits until that broadcast shows the expected playing, failed, station or title values.
 * Streams come from the test catalog server, and the AudioTrack shadow paces playback to the fake
 * clock so ExoPlayer keeps playing while the main looper advances in small steps. The tests cover
 * play, pause, resume, next, stop, URL failover, audio focus, the sleep timer and a start from an
 * alarm.
 */
package com.garrorel.pcradio.player

import android.content.Intent
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.alarm.AlarmBroadcastReceiver
import com.garrorel.pcradio.data.network.TestCatalogServer
import com.garrorel.pcradio.domain.player.PlaybackNavigationContext
import com.garrorel.pcradio.domain.player.StationNavigationSource
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The service plays the catalog stand-in's WAV + ICY streams through media3 under Robolectric. The
 * main looper is advanced with the fake clock, so ExoPlayer's audio position (and with it the ICY
 * metadata) moves on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PacedAudioTrackShadow::class])
class RadioPlayerServiceTest {
    /**
     * Cast to the app class because the tests use its navigation context and station navigation
     * repositories.
     */
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp
    /**
     * Base URL of the test server's streams; paths such as stream/1 are appended to it.
     */
    private val streamBase = TestCatalogServer.server.streamBaseUrl()

    @Before
    fun onlineDevice() {
        // Robolectric's active network lacks the internet capability; a device online has it.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    private fun command(action: String) = Intent(app, RadioPlayerService::class.java).setAction(action)

    /**
     * A play command carries the station id, the name and the stream URLs as a string array.
     */
    private fun play(id: Int, name: String, vararg urls: String) = command(RadioPlayerService.ACTION_PLAY)
        .putExtra(RadioPlayerService.EXTRA_STATION_ID, id)
        .putExtra(RadioPlayerService.EXTRA_STATION_NAME, name)
        .putExtra(RadioPlayerService.EXTRA_STREAM_URLS, urls)

    /**
     * Delivers the intent as an onStartCommand call with flags 0 and start id 1 every time.
     */
    private fun ServiceController<RadioPlayerService>.send(intent: Intent) = withIntent(intent).startCommand(0, 1)

    /**
     * Only UI update broadcasts count. Null means none has been sent yet, which isPlaying reads as
     * not playing.
     */
    private fun lastUi(): Intent? =
        shadowOf(app).broadcastIntents.lastOrNull { it.action == RadioPlayerService.ACTION_UPDATE_PLAYER_UI }

    private fun isPlaying() = lastUi()?.getBooleanExtra(RadioPlayerService.EXTRA_IS_PLAYING, false) == true

    /**
     * Polls the condition while advancing the main looper by stepMs of fake time per round, and
     * fails after 20 seconds of wall time.
     */
    private fun runUntil(what: String, stepMs: Long = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // The fake clock runs slower than the stream's real-time pace, so the buffer never drains.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            // The real pause lets work off the main looper, such as stream loading, make progress
            // between steps.
            Thread.sleep(20)
        }
    }

    @Test
    fun playsAStationWithItsIcyTitleThenPausesResumesAndStops() {
        val service = Robolectric.buildService(RadioPlayerService::class.java).create()
        service.send(play(1, "The Pulse Station", "${streamBase}stream/1"))
        // Waits for both playing and a non-blank title, since the title arrives only once ICY
        // metadata has been read.
        runUntil("an ICY title while playing") {
            isPlaying() && !lastUi()?.getStringExtra(RadioPlayerService.EXTRA_TRACK_TITLE).isNullOrBlank()
        }
        val ui = lastUi()!!
        assertEquals(1, ui.getIntExtra(RadioPlayerService.EXTRA_STATION_ID, 0))
        assertEquals("The Pulse Station", ui.getStringExtra(RadioPlayerService.EXTRA_STATION_NAME))
        assertEquals(app.packageName, ui.`package`)
        val title = ui.getStringExtra(RadioPlayerService.EXTRA_TRACK_TITLE)!!
        // The title is expected in artist - title form, and the title itself is the failure
        // message.
        assertTrue(title, title.contains(" - "))
        // The widgets' request for an update is answered with the same state.
        val sent = shadowOf(app).broadcastIntents.size
        app.sendBroadcast(Intent(RadioPlayerService.ACTION_REQUEST_WIDGET_UPDATE).setPackage(app.packageName))
        runUntil("the answer to a widget update request") { shadowOf(app).broadcastIntents.size > sent + 1 }
        assertEquals(1, lastUi()!!.getIntExtra(RadioPlayerService.EXTRA_STATION_ID, 0))
        assertTrue(isPlaying())

        service.send(command(RadioPlayerService.ACTION_TOGGLE_PLAY))
        runUntil("pause") { !isPlaying() }
        service.send(command(RadioPlayerService.ACTION_TOGGLE_PLAY))
        runUntil("resume") { isPlaying() }
        // Next (the widget's and the notification's button) plays the following station of the list
        // the user played from, and records it in the listening history.
        val stations = listOf(1, 2).map { id ->
            StationPlayerStateFactory.create(id, "Station $id", "", "${streamBase}stream/$id", null, null)!!
        }
        // A favourites list of stations 1 and 2 gives next somewhere to go from station 1.
        app.playbackNavigationContextRepository.activate(PlaybackNavigationContext(StationNavigationSource.FAVORITES, stations))
        service.send(command(RadioPlayerService.ACTION_NEXT))
        runUntil("the next station") { lastUi()!!.getIntExtra(RadioPlayerService.EXTRA_STATION_ID, 0) == 2 && isPlaying() }
        assertTrue(2 in runBlocking { app.stationNavigationRepository.getHistoryStationIds() })
        service.send(command(RadioPlayerService.ACTION_STOP))
        runUntil("stop") { !isPlaying() }
        // Stop must end with the service stopping itself, not only with playback paused.
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
    }

    @Test
    fun aFailingStreamFallsOverToTheNextUrlAndTheLastOneFailing() {
        val service = Robolectric.buildService(RadioPlayerService::class.java).create()
        val good = "${streamBase}stream/2?q=2"
        // The first URL is not served, so playback can only start on the second.
        service.send(play(2, "Station Two", "${streamBase}stream/999999", good))
        // ExoPlayer retries a dead URL for some seconds first; the clock runs fast here.
        runUntil("playback of the second URL", stepMs = 100) { isPlaying() }
        // The broadcast reports the URL actually playing, query included.
        assertEquals(good, lastUi()!!.getStringExtra(RadioPlayerService.EXTRA_STATION_URL))

        // With every URL failing and "always retry" off, the station ends as failed.
        service.send(play(3, "Station Three", "${streamBase}stream/999998", "${streamBase}stream/999997"))
        runUntil("the failure", stepMs = 100) { lastUi()!!.getBooleanExtra(RadioPlayerService.EXTRA_IS_FAILED, false) }
        assertFalse(isPlaying())
        assertEquals(3, lastUi()!!.getIntExtra(RadioPlayerService.EXTRA_STATION_ID, 0))
    }

    @Test
    fun focusLossAndSleepTimer() {
        val service = Robolectric.buildService(RadioPlayerService::class.java).create()
        service.send(play(1, "The Pulse Station", "${streamBase}stream/1"))
        runUntil("playback") { isPlaying() }
        // Takes the listener from the last focus request the service made, so the test can deliver
        // focus changes directly.
        val focus = shadowOf(app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest.listener
        // A short loss (a call) pauses and the regain resumes; a permanent loss only pauses.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        runUntil("pause on transient loss") { !isPlaying() }
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        runUntil("resume on regain") { isPlaying() }
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        runUntil("pause on loss") { !isPlaying() }
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        // Idles a second of fake time after the regain, to show that no resume follows a permanent
        // loss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(isPlaying())

        // The sleep timer fades out over its whole (short) span and then pauses.
        service.send(command(RadioPlayerService.ACTION_TOGGLE_PLAY))
        runUntil("playback again") { isPlaying() }
        // A two-second timer keeps the fade and the pause within the wait.
        service.send(command(RadioPlayerService.ACTION_START_SLEEP_TIMER).putExtra(RadioPlayerService.EXTRA_SLEEP_TIMER_SECONDS, 2))
        runUntil("the sleep timer's pause") { !isPlaying() }
    }

    @Test
    fun anAlarmPlaysItsStationLookedUpByIdAloneWhenTheListLastPlayedFromLacksIt() {
        // The active list holds only stations 1 and 2, so the alarm's station 3 cannot come from
        // it.
        val stations = listOf(1, 2).map { id ->
            StationPlayerStateFactory.create(id, "Station $id", "", "${streamBase}stream/$id", null, null)!!
        }
        app.playbackNavigationContextRepository.activate(PlaybackNavigationContext(StationNavigationSource.FAVORITES, stations))
        // An alarm with a blank label rings for station 3.
        AlarmBroadcastReceiver().onReceive(
            app,
            Intent("com.garrorel.pcradio.action.ALARM_TRIGGER")
                .putExtra("ALARM_ID", 7L)
                .putExtra("STATION_ID", "3")
                .putExtra("ALARM_NAME", "")
                .putExtra("GRADUAL_VOLUME_INCREASE", true),
        )
        val service = Robolectric.buildService(RadioPlayerService::class.java).create()
        // Hands the service start made by the receiver to the service under test.
        service.send(shadowOf(app).nextStartedService)
        runUntil("the alarm station playing") { isPlaying() }
        // Name and stream come from the catalog, not from the alarm's extras.
        assertEquals(3, lastUi()!!.getIntExtra(RadioPlayerService.EXTRA_STATION_ID, 0))
        // The name comes from the server's catalog entry for station 3, since the alarm's label is
        // blank.
        assertEquals("Coral Sound", lastUi()!!.getStringExtra(RadioPlayerService.EXTRA_STATION_NAME))
    }
}
