/*
 * Robolectric tests of the full-screen player, each started through
 * openFullPlayerOnAPlayingStation and driven by taps on nodes found by text, description or test
 * tag. The tests cover skipping to the next station, volume and mute, the More menu's equalizer,
 * streams, likes, reports, broadcast history, station info and sleep timer, and the swap of the
 * artwork slot between logo and track art. Assertions read the RadioPlayerViewModel's state flows,
 * Robolectric's latest toast, the catalog server through the app's clients, and Coil's memory
 * cache. Every test closes its driver at the end.
 */
package com.garrorel.pcradio.ui.screens

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.player.RadioPlayerService
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.data.network.TestCatalogServer
import coil.Coil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import kotlinx.coroutines.runBlocking
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.api.StationBroadcastHistoryApi
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class FullScreenPlayerTest {

    /** Plays [name] from the search list and opens the full player from the bottom bar. */
    private fun openFullPlayerOnAPlayingStation(name: String = "Fjord Sound"): Pair<ScreenDriver, RadioPlayerViewModel> {
        val app = ScreenDriver.launch(route = "search_stations?query=Fjord")
        // Waits until the search field holds the query, so the results list exists before a result
        // is tapped.
        app.await(text = "Fjord", editable = true)
        app.click(text = name)
        val player = ViewModelProvider(app.activity)[RadioPlayerViewModel::class.java]
        app.awaitThat { player.currentStation.value?.name == name }
        // If playing the station already opened the full player, it is closed first. This makes
        // every test open the full player the same way, from the bottom bar.
        if (player.isFullPlayerOpen.value) app.click(tag = "fullscreen_player_close")

        // A tap on the bottom bar opens its actions, and "All actions" the full player over the
        // station playing now (the bar is the last node showing the name).
        app.click(text = name)
        app.click(description = "All actions")
        // Passes only when the station name sits in the node tagged fullscreen_player_station,
        // which shows the full player is up for this station.
        app.await(text = name, tag = "fullscreen_player_station")
        return app to player
    }

    @Test
    fun theFullPlayerOpenedFromTheBottomBarSkipsToTheNextStationOfTheList() {
        val (app, player) = openFullPlayerOnAPlayingStation()
        app.click(description = "Next station")
        app.awaitThat { player.currentStation.value?.name.let { it != null && it != "Fjord Sound" } }
        val next = player.currentStation.value!!.name
        assertNotEquals("Fjord Sound", next)
        // The full player's station label must follow the view model to the new station, not just
        // the playback.
        app.await(text = next, tag = "fullscreen_player_station")
        app.close()
    }

    @Test
    fun theVolumeButtonOpensAScrubberThatSetsAndMutesThePlayerVolume() {
        val (app, player) = openFullPlayerOnAPlayingStation()
        app.click(description = "Volume")
        // The slider is the node that offers SetProgress and has "Volume" in its description. last
        // takes the final match and throws if there is none.
        val slider = app.nodes().last {
            it.config.getOrNull(SemanticsActions.SetProgress) != null &&
                "Volume" in it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        }
        // Calls the slider's SetProgress action directly with 0.25 instead of dragging. The label
        // must then read 25%, and the view model's fraction must be 0.25 within 0.01.
        slider.config[SemanticsActions.SetProgress].action!!.invoke(0.25f)
        app.await(text = "25%")
        assertEquals(0.25f, player.musicVolumeFraction.value, 0.01f)
        app.click(description = "Mute")
        app.awaitThat { player.isMuted.value }
        app.close()
    }

    @Test
    fun theMoreMenusEqualizerItemClosesThePlayerAndOpensTheEqualizer() {
        val (app, player) = openFullPlayerOnAPlayingStation()
        app.click(description = "More")
        app.click(description = "Equalizer")
        // Choosing Equalizer first closes the full player, and only then is the equalizer screen's
        // switch expected.
        app.awaitThat { !player.isFullPlayerOpen.value }
        app.await(tag = "equalizer_enabled_switch")
        app.close()
    }

    @Test
    fun theStreamsDialogOfTheMoreMenuPlaysTheChosenStream() {
        val (app, player) = openFullPlayerOnAPlayingStation("Fjord Latin")
        // Fjord Latin must carry two streams. The wait covers the case where the station arrives
        // before its stream list is filled in.
        app.awaitThat { player.currentStation.value!!.streams.size == 2 }
        val playing = player.currentStation.value!!
        // other is the stream whose URL differs from the one playing, so choosing it must change
        // the current URL.
        val other = playing.streams.first { it.url != playing.url }
        app.click(description = "More")
        app.click(text = "Streams")
        app.await(text = "${other.bitrateKbps} kbps")
        // Each chip's tag ends in its stream index, and the dialog labels each stream by its
        // bitrate.
        app.click(tag = "fullscreen_stream_chip_${other.index}")
        app.awaitThat { player.currentStation.value?.url == other.url }
        // Besides the URL, the station must record the chosen chip's index as its active stream.
        assertEquals(other.index, player.currentStation.value!!.activeStreamIndex)
        // The streams dialog closes by itself once a stream is chosen.
        app.awaitThat { app.find(tag = "fullscreen_streams_dialog") == null }
        app.close()
    }

    @Test
    fun aLikeFromTheMoreMenuIsCountedByTheServerAndASecondVoteTheSameDayIsRefused() {
        val (app, player) = openFullPlayerOnAPlayingStation()
        val stationId = player.currentStation.value!!.id
        app.click(description = "More")
        // Fjord Sound has 22 likes and 30 dislikes in the stand-in's data.
        app.await(text = "22")
        app.click(description = "Likes")
        app.await(text = "23")
        assertEquals("Thank you for your vote", ShadowToast.getTextOfLatestToast())
        // Read back from the server through the app's own client (the catalog paths need its token).
        val pcRadio = app.activity.application as PCRadioApp
        // The repository call suspends, so it is run with runBlocking. It must report 23 likes,
        // the same count the menu shows.
        assertEquals(23, runBlocking { pcRadio.stationRepository.getStationReaction(stationId) }.likesCount)
        // One vote a day: the server answers 429 and the counts stay.
        app.click(description = "Dislikes")
        // Toasts are not Compose nodes, so the text is polled with awaitThat instead of await.
        app.awaitThat { ShadowToast.getTextOfLatestToast() == "You have already voted" }
        // The likes count is still 23 after the refused second vote.
        app.await(text = "23")
        app.close()
    }

    @Test
    fun theMoreMenusReportIsSentOnceTheSheetHasClosedAndARepeatIsAlreadyRecorded() {
        val (app, _) = openFullPlayerOnAPlayingStation()
        app.click(description = "More")
        app.click(text = "Station not working")
        // The toast comes only after the sheet has closed, so the second tap on More reopens the
        // menu fresh.
        app.awaitThat { ShadowToast.getTextOfLatestToast() == "Thank you, the report was sent" }
        app.click(description = "More")
        app.click(text = "Station not working")
        app.awaitThat { ShadowToast.getTextOfLatestToast() == "You have already reported this station" }
        app.close()
    }

    @Test
    fun theBroadcastHistoryOfTheFullPlayerAndOfTheBottomPlayerListsTheTracksTheStreamAired() {
        val (app, player) = openFullPlayerOnAPlayingStation()
        // The stand-in records what a station's stream airs: a listener takes a little of it.
        val station = player.currentStation.value!!
        // Reads 20,000 bytes of the station's stream over a plain URL connection, outside the
        // player. use closes the connection afterwards.
        URL(station.url).openStream().use { it.readNBytes(20_000) }
        // Asks the catalog's broadcast-history API for the station's recent tracks. The first
        // entry's title is the track both history sheets must list, and the !! calls fail if the
        // server returns none.
        val aired = runBlocking {
            NetworkModule.retrofit.create(StationBroadcastHistoryApi::class.java).recent(station.id)
        }.results!!.first().title!!
        app.click(description = "More")
        app.click(text = "Broadcast history")
        app.await(text = aired)
        app.click(description = "Close sheet")
        // The track title must disappear once the sheet closes, which shows the title came from
        // the sheet.
        app.awaitThat { app.find(text = aired) == null }

        // The bottom player's menu offers the same history.
        app.click(tag = "fullscreen_player_close")
        // After the full player closes, a tap on the station name in the bottom bar opens that
        // bar's menu, which offers the same Broadcast history entry.
        app.click(text = "Fjord Sound")
        app.click(text = "Broadcast history")
        app.await(text = aired)
        app.close()
    }

    @Test
    fun theMoreMenuOpensTheStationInfoAndTheSleepTimer() {
        val (app, player) = openFullPlayerOnAPlayingStation()
        app.click(description = "More")
        app.click(text = "About the station")
        app.await(tag = "station_info_sheet")
        app.click(description = "Close sheet")
        // The info sheet must close before More is tapped again, because the menu is reopened from
        // the full player.
        app.awaitThat { app.find(tag = "station_info_sheet") == null }
        // The sleep timer opens in place of the player.
        app.click(description = "More")
        app.click(description = "Sleep timer")
        app.awaitThat { !player.isFullPlayerOpen.value }
        app.await(tag = "sleep_timer_bottom_sheet")
        app.close()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theFullPlayerShowsTheArtOfTheCurrentTrackAndKeepsTheLogoWhenThereIsNone() {
        val (app, player) = openFullPlayerOnAPlayingStation()
        val station = player.currentStation.value!!
        // Sends the same UI-update broadcast the player service sends, carrying the station's id,
        // name and logo, the given track title and a playing flag. It goes to this app's package
        // only.
        fun airs(track: String) = app.activity.sendBroadcast(
            Intent(RadioPlayerService.ACTION_UPDATE_PLAYER_UI).setPackage(app.activity.packageName)
                .putExtra(RadioPlayerService.EXTRA_STATION_ID, station.id)
                .putExtra(RadioPlayerService.EXTRA_STATION_NAME, station.name)
                .putExtra(RadioPlayerService.EXTRA_STATION_LOGO, station.logoUrl)
                .putExtra(RadioPlayerService.EXTRA_TRACK_TITLE, track)
                .putExtra(RadioPlayerService.EXTRA_IS_PLAYING, true),
        )
        // The slot's logo is described as "Station logo", the track's art by the track.
        fun inFullPlayer(description: String) = app.nodes().any { node ->
            description in node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() &&
                generateSequence(node) { it.parent }.any { it.config.getOrNull(SemanticsProperties.TestTag) == "fullscreen_player" }
        }
        assertTrue(inFullPlayer("Station logo"))
        // A track the stand-in has no art for keeps the logo (past the art's reveal delay).
        airs("Nobody Known - No Such Song")
        // Waits 4 seconds, longer than the art's reveal delay, so a wrongly shown art would
        // already be visible.
        app.settle(4_000)
        assertFalse(inFullPlayer("Nobody Known - No Such Song"))
        assertTrue(inFullPlayer("Station logo"))
        // A track of its data set: the slot shows the stand-in's image in the logo's place.
        airs("Quiko Quibels - Falling Streets")
        // Polls for up to 20 seconds and lays the screen out on each pass.
        app.awaitThat(20_000) {
            // Coil loads an image at the size it is first drawn at.
            app.layOut()
            inFullPlayer("Quiko Quibels - Falling Streets") && !inFullPlayer("Station logo") &&
                Coil.imageLoader(app.activity).memoryCache!!.keys.any { it.key.startsWith("${TestCatalogServer.server.baseUrl()}media/artwork/") }
        }
        app.close()
    }
}
