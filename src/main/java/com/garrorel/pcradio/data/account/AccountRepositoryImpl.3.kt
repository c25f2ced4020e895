package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.api.AccountGoogleBrowserExchangeRequest
import com.garrorel.pcradio.data.api.AccountPasswordChangeRequest
import com.garrorel.pcradio.data.api.AppAccountApi
import com.garrorel.pcradio.domain.account.AccountRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AccountRepositoryImpl(
    private val api: AppAccountApi,
    private val stateStore: AccountStateStore,
    private val nowEpochSeconds: () -> Long,
    private val anonymousDeviceSessionProvider: suspend () -> String,
    private val googleBrowserSignInStore: GoogleBrowserSignInStore? = null,
) : AccountRepository {
    private data class SessionContext(val accountId: Long, val generation: Long)

    private val stateMutex = Mutex()
    private val requestMutex = Mutex()
    /**
     * Starts on construction, on the IO dispatcher; each request awaits it before touching state.
     */
    private val initialization = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        .async { initialize() }

    private var storedState = StoredAccountState()
    private var generation = 0L

    override suspend fun changePassword(
        currentPassword: String,
        password: String,
        confirmation: String,
    ): Result<Unit> = profileRequest { context ->
        val response = authorized(context, allowReauthentication = false) { accountApi, _ ->
            accountApi.changePassword(
                AccountPasswordChangeRequest(
                    currentPassword = currentPassword,
                    newPassword = password,
                    confirmation = confirmation,
                ),
            )
        }
        stateMutex.withLock {
            requireCurrent(context)
            // An unauthenticated response leaves the replacement null, which clears the stored
            // session.
            val replacementSession = response
                .takeIf { it.authenticated }
                ?.toStoredSession(nowEpochSeconds())
            // A replacement session must belong to the same account.
            require(
                replacementSession == null ||
                    replacementSession.user.id == context.accountId,
            )
            // Bumping the generation makes every SessionContext captured before this point stale,
            // so other in-flight requests cannot apply their results over the new session.
            generation += 1
            storedState = storedState.copy(session = replacementSession)
            // The new state is persisted before it is published.
            stateStore.write(storedState)
            publishSession()
        }
    }

    override suspend fun completeGoogleBrowserSignIn(
        code: String,
        state: String,
    ): Result<Unit> = runAccountRequest {
        // A missing store and an unknown state both end as invalid_google_handoff.
        val verifier = googleBrowserSignInStore?.takeVerifier(state)
            ?: throw IllegalArgumentException("invalid_google_handoff")
        initialization.await()
        requestMutex.withLock {
            // Read before the network call, so acceptSession receives the generation this exchange
            // started from.
            val expectedGeneration = stateMutex.withLock { generation }
            val deviceSessionToken = anonymousDeviceSessionProvider()
            val response = api.exchangeGoogleBrowser(
                AccountGoogleBrowserExchangeRequest(
                    code = code,
                    codeVerifier = verifier,
                    deviceSessionToken = deviceSessionToken,
                ),
            )
            acceptSession(response, expectedGeneration)
            synchronizeAfterAuthentication()
        }
    }
}
