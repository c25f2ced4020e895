package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.api.AccountLoginRequest
import com.garrorel.pcradio.data.api.AccountRefreshRequest
import com.garrorel.pcradio.data.api.AppAccountApi
import com.garrorel.pcradio.domain.account.AccountRepository
import java.util.Locale
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AccountRepositoryImpl(
    private val api: AppAccountApi,
    private val stateStore: AccountStateStore,
    private val anonymousDeviceSessionProvider: suspend () -> String?,
    private val googleBrowserSignInStore: GoogleBrowserSignInStore?
) : AccountRepository {
    private val stateMutex = Mutex()
    private val requestMutex = Mutex()
    private var generation = 0L
    private var storedState: StoredAccountState
    private val initialization: Deferred<Unit>

    override suspend fun login(
        email: String,
        password: String
    ): Result<Unit> = runAccountRequest {
        initialization.await()
        // Serializes account requests against each other.
        requestMutex.withLock {
            // Snapshot taken before the network call. Logout increments generation under the same
            // lock, so a changed value shows a logout happened mid-request.
            val observedGeneration = stateMutex.withLock { generation }
            val response = api.login(
                AccountLoginRequest(
                    email.trim().lowercase(Locale.ROOT),
                    password,
                    anonymousDeviceSessionProvider()
                )
            )
            acceptSession(response, observedGeneration)
            synchronizeAfterAuthentication()
        }
    }

    override suspend fun logout(): Result<Unit> = runAccountRequest {
        googleBrowserSignInStore?.clear()
        initialization.await()
        val refreshToken = stateMutex.withLock {
            val token = storedState.session?.refreshToken
            // Bumping generation marks any in-flight login snapshot as stale.
            generation += 1
            storedState = storedState.copy(session = null)
            stateStore.write(storedState)
            publishSession()
            token
        }
        // The token is read before the session is cleared. The local sign-out is already stored
        // before this network call runs.
        if (refreshToken != null) api.logout(AccountRefreshRequest(refreshToken))
    }

}
