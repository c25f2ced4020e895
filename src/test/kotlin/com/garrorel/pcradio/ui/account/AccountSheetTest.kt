package com.garrorel.pcradio.ui.account

import com.garrorel.pcradio.PCRadioApp
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.player.RadioPlayerViewModel
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.account.AccountRepositoryImpl
import com.garrorel.pcradio.domain.account.AccountSessionState
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountSheetTest {

    @Test
    fun anAccountCreatedFromTheMoreSheetSignsInAgain() {
        val app = RuntimeEnvironment.getApplication() as PCRadioApp
        val email = "sheet-${UUID.randomUUID()}@mail.test"
        val driver = ScreenDriver.launch()
        driver.click(tag = "bottom_menu_more")
        driver.click(tag = "root_more_account")

        // The sheet's second tab registers on the stand-in server and signs in.
        driver.click(text = "Create account")
        driver.typeText(email, text = "E-mail")
        driver.typeText("Secret-pass-42", text = "Password")
        driver.typeText("Secret-pass-42", text = "Repeat the password")
        driver.typeText("Vera", text = "Name")
        driver.click(text = "Create account")
        driver.awaitThat { (app.accountRepository.sessionState.value as? AccountSessionState.SignedIn)?.user?.email == email }

        // Signed out off the main thread: the sheet's favourites sync, started on it by the sign-up,
        // may still hold the account's lock and needs the main thread to let go of it.
        CoroutineScope(Dispatchers.IO).launch { app.accountRepository.logout() }
        driver.awaitThat { app.accountRepository.sessionState.value is AccountSessionState.SignedOut }
        // The open sheet keeps what was typed: its first tab signs in with it.
        driver.click(text = "Sign in")
        driver.click(text = "Sign in")
        driver.awaitThat { app.accountRepository.sessionState.value is AccountSessionState.SignedIn }
        assertEquals("Vera", (app.accountRepository.sessionState.value as AccountSessionState.SignedIn).user.displayName)
        driver.close()
    }

    @Test
    fun aFavouriteAddedWhileSignedInIsOnTheServerAtOnce() {
        val app = RuntimeEnvironment.getApplication() as PCRadioApp
        val repository = app.accountRepository as AccountRepositoryImpl
        val driver = ScreenDriver.launch(route = "search_stations?query=Fjord")
        driver.await(text = "Fjord", editable = true)
        runBlocking { repository.register("sync-${UUID.randomUUID()}@mail.test", "Secret-pass-42", "Secret-pass-42", "") }
        driver.awaitThat { app.accountRepository.sessionState.value is AccountSessionState.SignedIn }

        // The station played is added through the bottom player's menu, which a tap opens.
        driver.click(text = "Fjord Sound")
        val player = ViewModelProvider(driver.activity)[RadioPlayerViewModel::class.java]
        driver.awaitThat { player.currentStation.value?.name == "Fjord Sound" }
        if (player.isFullPlayerOpen.value) driver.click(tag = "fullscreen_player_close")
        driver.click(text = "Fjord Sound")
        driver.click(description = "Add to favorites")
        val added = listOf(player.currentStation.value!!.id)
        driver.awaitThat { runBlocking { app.database.favoriteStationDao().getAllFavorites() }.map { it.stationId } == added }
        // No new sign-in, start or worker run: the change itself reaches the stand-in.
        val token = "Bearer " + repository.storedState.session!!.accessToken
        driver.awaitThat(20_000) {
            runBlocking { NetworkModule.appAccountApi.collection(token) }.favorites.map { it.stationId } == added
        }
        player.dismissStationLoading()
        driver.close()
    }
}
