package com.garrorel.pcradio.viewmodel

import androidx.room.Room
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.account.AccountRepositoryImpl
import com.garrorel.pcradio.data.account.AccountStateStore
import com.garrorel.pcradio.data.account.RoomAccountCollectionStore
import com.garrorel.pcradio.data.account.StoredAccountState
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.data.network.TestCatalogServer
import com.garrorel.pcradio.domain.account.AccountSessionState
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
    // Robolectric has no AndroidKeyStore, so the session is kept in memory here instead of encrypted.
    private val stateStore = object : AccountStateStore {
        var state = StoredAccountState()
        override suspend fun read() = state
        override suspend fun write(state: StoredAccountState) { this.state = state }
    }

    init {
        TestCatalogServer.initializeNetwork(app)
    }

    @After
    fun tearDown() = db.close()

    private fun viewModel() = AccountViewModelFactory(
        AccountRepositoryImpl(NetworkModule.appAccountApi, RoomAccountCollectionStore(db), stateStore)
    ).create(AccountViewModel::class.java)

    private fun AccountViewModel.awaitIdle() = waitUntil { !actionState.value.isInProgress }

    @Test
    fun registerSignOutAndSignInOnTheServer() {
        val email = "vm-${UUID.randomUUID()}@mail.test"
        val vm = viewModel()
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
        assertEquals("invalid_credentials", vm.actionState.value.errorCode)

        vm.clearActionFeedback()
        assertNull(vm.actionState.value.errorCode)
        assertTrue(vm.sessionState.value is AccountSessionState.SignedOut)
    }
}
