package com.garrorel.pcradio.ui.account

import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.ScreenDriver
import com.garrorel.pcradio.domain.account.AccountSessionState
import java.util.UUID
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

        runBlocking { app.accountRepository.logout() }
        driver.awaitThat { app.accountRepository.sessionState.value is AccountSessionState.SignedOut }
        // The open sheet keeps what was typed: its first tab signs in with it.
        driver.click(text = "Sign in")
        driver.click(text = "Sign in")
        driver.awaitThat { app.accountRepository.sessionState.value is AccountSessionState.SignedIn }
        assertEquals("Vera", (app.accountRepository.sessionState.value as AccountSessionState.SignedIn).user.displayName)
        driver.close()
    }
}
