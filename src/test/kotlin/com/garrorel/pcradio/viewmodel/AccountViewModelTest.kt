/*
 * Drives the account view model through the application's own account repository. It checks that
 * register, sign-out and sign-in change the session state, and that a refused sign-in exposes the
 * server's error code. Each action runs in the background, so the tests use the shared waitUntil
 * helper to wait until actionState leaves its in-progress state before reading sessionState.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.PCRadioApp
import com.garrorel.pcradio.domain.account.AccountSessionState
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountViewModelTest {
    // The application's own repository: the session goes through the encrypted store (the test
    // keystore stands in for AndroidKeyStore) and the stand-in server.
    private val app = RuntimeEnvironment.getApplication() as PCRadioApp

    private fun viewModel() = AccountViewModelFactory(app.accountRepository).create(AccountViewModel::class.java)

    /**
     * Returns once no action is in progress; waitUntil throws IllegalStateException if that takes
     * more than ten seconds.
     */
    private fun AccountViewModel.awaitIdle() = waitUntil { !actionState.value.isInProgress }

    @Test
    fun registerSignOutAndSignInOnTheServer() {
        // A fresh address on every run keeps the registration from meeting an account left by an
        // earlier run.
        val email = "vm-${UUID.randomUUID()}@mail.test"
        val vm = viewModel()
        // The session may not be SignedOut when the view model is created, so the test waits
        // before the first action.
        waitUntil { vm.sessionState.value is AccountSessionState.SignedOut }

        vm.register(email, "Secret-pass-42", "Secret-pass-42", "Vera")
        vm.awaitIdle()
        assertEquals(email, (vm.sessionState.value as AccountSessionState.SignedIn).user.email)

        vm.logout()
        vm.awaitIdle()
        assertTrue(vm.sessionState.value is AccountSessionState.SignedOut)

        vm.login(email, "Secret-pass-42")
        vm.awaitIdle()
        assertNull(vm.actionState.value.errorCode)
        assertEquals("Vera", (vm.sessionState.value as AccountSessionState.SignedIn).user.displayName)
    }

    @Test
    fun aRefusedSignInShowsTheServerCodeAndASecondTapWaits() {
        val vm = viewModel()
        waitUntil { vm.sessionState.value is AccountSessionState.SignedOut }

        vm.login("nobody-${UUID.randomUUID()}@mail.test", "Secret-pass-42")
        // Dropped: the first sign-in is still running.
        vm.register("x@mail.test", "a", "b", "")
        vm.awaitIdle()
        // The code comes from the refused sign-in, not from the dropped registration with its
        // differing passwords.
        assertEquals("invalid_credentials", vm.actionState.value.errorCode)

        // Clearing feedback resets only the error; the session stays SignedOut.
        vm.clearActionFeedback()
        assertNull(vm.actionState.value.errorCode)
        assertTrue(vm.sessionState.value is AccountSessionState.SignedOut)
    }
}
