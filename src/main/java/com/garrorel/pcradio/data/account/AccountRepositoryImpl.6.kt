package com.garrorel.pcradio.data.account

import android.app.Application
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.garrorel.pcradio.domain.account.AccountRepository
import com.garrorel.pcradio.domain.account.AccountSessionState
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AccountRepositoryImpl(
    private val context: Context,
    private val connectivityMonitor: ConnectivityMonitor = ConnectivityMonitor.None,
    private val dataStore: DataStore<Preferences> = context.applicationContext.accountDataStore,
    private val client: AccountApiClient = AccountApiClient(),
    private val cleartextReader: CleartextStateReader = CleartextStateReader { context.applicationContext as? Application },
    codecFactory: AccountStateCodec.Factory = AccountStateCodec.Factory { payloadAad, sessionAad -> AccountStorageCrypto.createCodec(payloadAad, sessionAad) },
    private val googleBrowserSignInStore: GoogleBrowserSignInStore? = null,
    initialClientRefreshToken: String? = null,
) : AccountRepository {

    private val requestMutex = Mutex()
    val installationId: String = context.installationId()
    // Both labels embed installationId and differ by prefix, binding records to this installation
    // and keeping payload and session records under separate labels.
    private val payloadAad = RecordAad("state-payload:$installationId")
    private val sessionAad = RecordAad("session-wrap:$installationId")
    private val codecFactory = codecFactory
    private var codec: AccountStateCodec? = null
    private var storedState = StoredAccountState()
    private var pendingOperation: PendingOperation? = null
    private var lastRefreshAtElapsedMillis: Long? = null
    private var refreshFailureCount = 0
    private var lastRefreshFailureAtElapsedMillis: Long? = null
    private var runtimeClientRefreshToken: String? = initialClientRefreshToken

    // Completes once the stored account state has been loaded.
    private val initialization: Deferred<Unit>

    // Stays Unavailable until publishSession first runs.
    private val _sessionState = MutableStateFlow<AccountSessionState>(AccountSessionState.Unavailable)
    override val sessionState: StateFlow<AccountSessionState> = _sessionState.asStateFlow()

    private data class SessionContext(
        val accountId: Long,
        val generation: Long,
    )

    override suspend fun prepareGoogleBrowserLink(currentPassword: String): Result<String> =
        profileRequest { sessionContext ->
            val response = authorized(
                sessionContext,
                retryUnauthorized = false,
                googleLinkTicketRequest(currentPassword),
            )
            val ticket = response.linkTicket
            // A blank ticket fails the request before any URL is prepared.
            require(ticket.isNotBlank())
            googleBrowserSignInStore?.prepareUrl(ticket)
                ?: throw AccountRemoteException("google_unavailable", "Google browser sign-in is unavailable.")
        }

    // Empty string when no browser sign-in store is configured.
    override fun prepareGoogleBrowserSignIn(): String =
        googleBrowserSignInStore?.prepareUrl().orEmpty()

    private suspend fun <T> profileRequest(block: suspend (SessionContext) -> T): Result<T> =
        runAccountRequest {
            // Waits for the stored state to load before taking the lock, so currentContext sees
            // the loaded state rather than the default StoredAccountState.
            initialization.await()
            // Serializes account requests, so the session context is read and used under the same
            // lock.
            requestMutex.withLock {
                // With no current session the request fails with account_session_changed, unlike
                // refreshProfile, which then succeeds without doing anything.
                val sessionContext = currentContext()
                    ?: throw AccountRemoteException("account_session_changed", "Sign in required.")
                block(sessionContext)
            }
        }

    private fun publishSession(fromCache: Boolean, warning: String?) {
        val session = storedState.session
        _sessionState.value = if (session == null) {
            AccountSessionState.SignedOut(warning)
        } else {
            AccountSessionState.SignedIn(session.user, fromCache, warning)
        }
    }

    override suspend fun refreshProfile(): Result<Unit> =
        runAccountRequest {
            initialization.await()
            requestMutex.withLock {
                // No session: this returns early and the result is still a success.
                val sessionContext = currentContext() ?: return@withLock
                val response = authorized(
                    sessionContext,
                    block = refreshProfileRequest(),
                )
                // The context captured before the call is passed with the response, tying it to
                // the session the request was made for.
                acceptProfile(sessionContext, response)
            }
        }

}
