/*
 * Tests AccountRepositoryImpl against the test server with an in-memory Room database and an
 * in-memory AccountStateStore. sessionState starts at Loading and settles to SignedIn or SignedOut
 * once stored state is read, so each test waits through settled before acting. Every repository
 * built by repository() shares the same database and state store, so a second instance sees what
 * the first wrote, which is how restoring the session is tested. Random emails keep accounts from
 * clashing on the server across tests and runs.
 */
package com.garrorel.pcradio.data.account

import androidx.room.Room
import com.garrorel.pcradio.data.NetworkModule
import com.garrorel.pcradio.data.db.AppDatabase
import com.garrorel.pcradio.data.dto.FavoriteStationDto
import com.garrorel.pcradio.data.network.TestCatalogServer
import com.garrorel.pcradio.domain.account.AccountSessionState
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AccountRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance per test, so each test gets a fresh database, closed in tearDown.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).build()
    // Robolectric has no AndroidKeyStore, so the session is kept in memory here instead of encrypted.
    private val stateStore = object : AccountStateStore {
        // Each write replaces the whole stored state; a new StoredAccountState is what a first
        // start reads.
        var state = StoredAccountState()
        override suspend fun read() = state
        override suspend fun write(state: StoredAccountState) { this.state = state }
    }

    init {
        TestCatalogServer.initializeNetwork(app)
    }

    @After
    fun tearDown() = db.close()

    private fun repository() = AccountRepositoryImpl(
        api = NetworkModule.appAccountApi,
        collectionStore = RoomAccountCollectionStore(db),
        stateStore = stateStore,
    )

    /**
     * first suspends until a value other than Loading arrives, so callers act only after the
     * stored session was read.
     */
    private suspend fun AccountRepositoryImpl.settled(): AccountSessionState =
        sessionState.first { it != AccountSessionState.Loading }

    /**
     * Throws if the result succeeded or failed with another exception type, which fails the test
     * at that call.
     */
    private fun Result<*>.code() = (exceptionOrNull() as AccountRemoteException).code

    @Test
    fun registerLogoutLoginAndRestoreTheSessionFromStorage() = runBlocking {
        val email = "listener-${UUID.randomUUID()}@mail.test"
        val first = repository()
        assertTrue(first.settled() is AccountSessionState.SignedOut)

        // The email is padded and upper-cased and the name is lower-case; the assertions below
        // expect the email trimmed and lower-cased and the name as "Anna".
        assertTrue(first.register(" ${email.uppercase()} ", "Secret-pass-42", "Secret-pass-42", "anna").isSuccess)
        // Reading value right after the call shows the state was already SignedIn when register
        // returned.
        val user = (first.sessionState.value as AccountSessionState.SignedIn).user
        assertEquals(email, user.email)
        assertEquals("Anna", user.displayName)

        assertTrue(first.logout().isSuccess)
        assertTrue(first.sessionState.value is AccountSessionState.SignedOut)
        assertTrue(first.login(email, "Secret-pass-42").isSuccess)

        // A new repository over the same state store comes back signed in and its profile refreshes.
        val restored = repository()
        assertEquals(user.id, (restored.settled() as AccountSessionState.SignedIn).user.id)
        assertTrue(restored.refreshProfile().isSuccess)
    }

    @Test
    fun guestFavoritesReachTheNewAccountsCollection() = runBlocking {
        // A favourite saved before any account exists, as a guest would.
        db.favoriteStationDao().addToFavorites(FavoriteStationDto(stationId = 3))
        val repository = repository()
        repository.settled()

        // An empty display name is accepted at registration.
        assertTrue(repository.register("guest-${UUID.randomUUID()}@mail.test", "Secret-pass-42", "Secret-pass-42", "").isSuccess)
        val signedIn = repository.sessionState.value as AccountSessionState.SignedIn
        assertNull(signedIn.lastSyncError)
        // An empty pending list and a baseline holding station 3 show the guest favourite was sent
        // to the new account and the sync completed.
        val profile = RoomAccountCollectionStore(db).capture(signedIn.user.id)
        assertTrue(profile.pending.isEmpty())
        assertEquals(listOf(3), profile.baseline!!.collection.favorites.map { it.stationId })
        // The local favourite stays in place after the upload.
        assertEquals(listOf(3), db.favoriteStationDao().getAllFavorites().map { it.stationId })
    }

    @Test
    fun failuresCarryTheServerCodeOrTheMissingSession() = runBlocking {
        val repository = repository()
        repository.settled()
        val email = "other-${UUID.randomUUID()}@mail.test"

        // Mismatched passwords are refused, and the login fails because the account was never
        // created.
        assertEquals("password_mismatch", repository.register(email, "Secret-pass-42", "Secret-pass-43", "").code())
        assertEquals("invalid_credentials", repository.login(email, "Secret-pass-42").code())
        // Without a session, a display-name change fails with this code.
        assertEquals("account_session_changed", repository.updateDisplayName("Bob").code())
        // Without a session a profile refresh has nothing to do and succeeds.
        assertTrue(repository.refreshProfile().isSuccess)
        assertTrue(repository.sessionState.value is AccountSessionState.SignedOut)
    }
}
