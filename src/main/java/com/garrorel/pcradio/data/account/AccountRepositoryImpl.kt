/*
 * Keeps the app's account session: at startup it loads the persisted account state, then it turns
 * credentials or a Google browser code into a session, attaches bearer tokens to profile requests
 * and synchronises a local favourites collection with the server in batches. Most requests first
 * await the startup load, then run one at a time under requestMutex, while stateMutex guards the
 * stored state, the generation counter and the collection store. Each request captures a
 * SessionContext of account id and generation. Sign-in, sign-out, password changes and rejected
 * refresh tokens all bump the generation, so results that belong to an older session fail with
 * account_session_changed. Failures come back as Result values carrying AccountRemoteException
 * codes, and every session change is pushed through sessionState.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.api.AccountCollectionSyncRequest
import com.garrorel.pcradio.data.api.AccountGoogleBrowserExchangeRequest
import com.garrorel.pcradio.data.api.AccountLoginRequest
import com.garrorel.pcradio.data.api.AccountPasswordChangeRequest
import com.garrorel.pcradio.data.api.AccountPasswordResetRequest
import com.garrorel.pcradio.data.api.AccountRefreshRequest
import com.garrorel.pcradio.data.api.AccountRegisterRequest
import com.garrorel.pcradio.data.api.AccountSessionResponse
import com.garrorel.pcradio.data.api.AppAccountApi
import com.garrorel.pcradio.data.api.CollectionOperationRequest
import com.garrorel.pcradio.domain.account.AccountAvatarPreview
import com.garrorel.pcradio.domain.account.AccountAvatarStyle
import com.garrorel.pcradio.domain.account.AccountRepository
import com.garrorel.pcradio.domain.account.AccountSessionState
import com.garrorel.pcradio.domain.account.AccountUser
import com.garrorel.pcradio.domain.account.normalizeAccountDisplayNameInput
import com.google.gson.JsonParser
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

/**
 * The scope uses a SupervisorJob, so one failed background coroutine does not cancel the others.
 * The clock and the device-session and country providers are injectable. With no
 * googleBrowserSignInStore, the Google browser flows fail or return an empty URL.
 */
class AccountRepositoryImpl(
  internal val api: AppAccountApi,
  internal val collectionStore: AccountCollectionStore,
  private val stateStore: AccountStateStore,
  private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
  private val nowEpochSeconds: () -> Long = { System.currentTimeMillis() / 1_000L },
  private val anonymousDeviceSessionProvider: suspend () -> String = { ensureAnonymousSessionOnIo() },
  private val currentIpCountryProvider: suspend () -> String? = { null },
  private val googleBrowserSignInStore: GoogleBrowserSignInStore? = null,
) : AccountRepository {
  // Snapshot taken when a request starts; isCurrent compares it with the live state after each
  // suspension point.
  data class SessionContext(
    val accountId: Long,
    val generation: Long,
  )

  // Guards storedState, generation and collectionStore calls; in the shown code no network call is
  // made while it is held.
  internal val stateMutex = Mutex()
  // Serialises whole user-facing requests; it is always taken before stateMutex, never inside it.
  private val requestMutex = Mutex()
  // Bumped whenever the stored session is replaced or cleared, which makes every earlier
  // SessionContext stale.
  private var generation = 0L
  // Starts as Loading until the startup load publishes SignedIn or SignedOut.
  private val _sessionState = MutableStateFlow<AccountSessionState>(AccountSessionState.Loading)
  override val sessionState: StateFlow<AccountSessionState> = _sessionState.asStateFlow()

  // In-memory copy of what stateStore holds; each change is written back before it is published.
  internal var storedState = StoredAccountState()

  // Awaited by requests before they touch state, so a failed load makes every such request fail
  // with the same exception. On failure the UI sees SignedOut with collection_storage_error, and
  // the rethrow keeps the Deferred failed. Cancellation is rethrown untouched so it is not
  // reported as a storage error.
  private val initialization: Deferred<Job> = scope.async {
    try {
      val loadedState = stateStore.read()
      storedState = loadedState
      collectionStore.initialize(loadedState)
      val restoredAccountId = loadedState.session?.user?.id
      if (restoredAccountId != null) collectionStore.activate(restoredAccountId)
      publishSession()
    } catch (cancelled: CancellationException) {
      throw cancelled
    } catch (failure: Exception) {
      _sessionState.value = AccountSessionState.SignedOut(
        lastSyncError = "collection_storage_error",
      )
      throw failure
    }
    // Startup work that runs once the stored state has been loaded.
    scope.launch {
      // Favourites changed while signed in are synchronised as they change.
      launch { observeStateChanges(this@AccountRepositoryImpl) }
      // Runs only when a session was restored; refreshProfile itself awaits this Deferred, which
      // has completed by the time the launched coroutine gets the lock.
      if (storedState.session != null) refreshProfile()
    }
  }

  // Applies a profile response to the current session under stateMutex. It rejects a stale
  // context, a missing user, a different account id or a brand code other than pcradio with an
  // exception that runAccountRequest turns into a failure. When already SignedIn, only the user is
  // replaced, so the synchronizing and error flags survive.
  private suspend fun acceptProfile(
    context: SessionContext,
    response: AccountSessionResponse,
  ) {
    stateMutex.withLock {
      requireCurrent(context)
      val userResponse = requireNotNull(response.user)
      require(
        userResponse.id == context.accountId &&
          userResponse.brandCode == "pcradio",
      )
      val user = AccountUser(
        id = userResponse.id,
        email = userResponse.email,
        displayName = userResponse.displayName,
        avatarUrl = userResponse.avatarUrl,
        passwordResetRequired = userResponse.passwordResetRequired,
        googleConnected = userResponse.googleConnected,
      )
      val updatedState = storedState.copy(
        session = requireNotNull(storedState.session).copy(user = user),
      )
      storedState = updatedState
      stateStore.write(updatedState)
      _sessionState.value = (_sessionState.value as? AccountSessionState.SignedIn)
        ?.copy(user = user)
        ?: AccountSessionState.SignedIn(user)
    }
  }

    // The generation check rejects a sign-in response if another sign-in or sign-out happened
    // while the network call ran. The session is cleared and written before the collection store
    // is switched, so a failing activate leaves no session persisted. The generation is bumped
    // before the new state is written and published.
    suspend fun acceptSession(
        response: AccountSessionResponse,
        expectedGeneration: Long,
    ) = stateMutex.withLock {
        check(generation == expectedGeneration) { "Account session changed." }
        val newSession = response.toStoredSession(nowEpochSeconds())
        stateStore.write(
            storedState.copy(session = null).also { storedState = it },
        )
        collectionStore.activate(newSession.user.id)
        generation += 1L
        stateStore.write(
            StoredAccountState(2, newSession, newSession.user.id).also { storedState = it },
        )
        publishSession()
    }

    // Runs a request with the current access token, first refreshing it if it is near expiry. A
    // 401 forces one refresh and one retry unless retryUnauthorized is false; a 401 on the retry
    // is thrown. The final check discards the result if the session changed while the request ran.
    suspend fun <T> authorized(
        context: SessionContext,
        retryUnauthorized: Boolean = true,
        request: suspend (String) -> T,
    ): T {
        val session = validSession(context, false)
        val result = try {
            request("Bearer " + session.accessToken)
        } catch (e: HttpException) {
            if (e.code() != 401 || !retryUnauthorized) throw e
            // The access token was rejected: refresh the session and retry once.
            val refreshed = validSession(context, true)
            request("Bearer " + refreshed.accessToken)
        }
        stateMutex.withLock {
            requireCurrent(context)
        }
        return result
    }

    // Maps each server style to a domain style and decodes its preview URL into an image.
    override suspend fun avatarStyles(): Result<List<AccountAvatarStyle>> = profileRequest { context ->
        authorized(context) { token ->
            api.avatarStyles(token)
        }.styles.map { style ->
            AccountAvatarStyle(
                id = style.id,
                image = decodeAccountAvatarPreview(style.previewUrl),
            )
        }
    }

    // The server returns the updated profile, which replaces the stored user.
    override suspend fun applyAvatar(generationToken: String): Result<Unit> = profileRequest { context ->
        val response = authorized(context) { token ->
            applyAvatarWithToken(token, generationToken)
        }
        acceptProfile(context, response)
        Unit
    }

    // With retryUnauthorized false, a 401 from this call is returned as a failure without
    // refreshing the token.
    override suspend fun changePassword(
        currentPassword: String,
        password: String,
        confirmation: String,
    ): Result<Unit> = profileRequest { context ->
        val response = authorized(context, retryUnauthorized = false) { token ->
            api.changePassword(
                token,
                AccountPasswordChangeRequest(
                    currentPassword = currentPassword,
                    password = password,
                    confirmation = confirmation,
                ),
            )
        }
        stateMutex.withLock {
            requireCurrent(context)
            // An unauthenticated response gives null here, so the session is cleared below and the
            // user ends up SignedOut.
            val replacementSession = response
                .takeIf { it.authenticated }
                ?.toStoredSession(nowEpochSeconds())
            // A replacement session must belong to the same account.
            require(
                replacementSession == null ||
                    replacementSession.user.id == context.accountId,
            )
            // Invalidates every outstanding context even when the same account keeps a new
            // session.
            generation += 1
            storedState = storedState.copy(session = replacementSession)
            stateStore.write(storedState)
            publishSession()
        }
    }

    override suspend fun completeGoogleBrowserSignIn(
        code: String,
        state: String,
    ): Result<Unit> = runAccountRequest {
        // The verifier is taken before startup finishes. An unknown state or a missing store
        // throws IllegalArgumentException, which runAccountRequest reports with the code
        // unexpected_error.
        val verifier = googleBrowserSignInStore?.takeVerifier(state)
            ?: throw IllegalArgumentException("invalid_google_handoff")
        initialization.await()
        requestMutex.withLock {
            // The generation is read before the network exchange; acceptSession compares it
            // afterwards to detect a concurrent session change.
            val expectedGeneration = stateMutex.withLock { generation }
            val deviceSessionToken = anonymousDeviceSessionProvider()
            val response = api.exchangeGoogleBrowser(
                AccountGoogleBrowserExchangeRequest(
                    code = code,
                    verifier = verifier,
                    deviceId = deviceSessionToken,
                ),
            )
            acceptSession(response, expectedGeneration)
            // A failed first sync does not fail the sign-in; its error code is published on
            // sessionState instead.
            synchronizeAfterAuthentication()
        }
    }

    // Null when signed out, which profileRequest turns into a Sign in required failure.
    private suspend fun currentContext(): SessionContext? = stateMutex.withLock {
        storedState.session?.let { session ->
            SessionContext(
                accountId = session.user.id,
                generation = generation,
            )
        }
    }

    override suspend fun currentIpCountryForGoogle(): Result<String?> = runAccountRequest {
        // A null country stays null; for example, " us " becomes "US".
        currentIpCountryProvider()?.trim()?.uppercase()
    }

    // Asks the server for a preview in the given style. The returned generationToken is later
    // passed to applyAvatar to keep the preview.
    override suspend fun generateAvatar(style: String): Result<AccountAvatarPreview> = profileRequest { context ->
        val response = authorized(context) { generatePreviewAvatar(it, style) }
        AccountAvatarPreview(
            style = response.style,
            image = decodeAccountAvatarPreview(response.previewUrl),
            generationToken = response.generationToken,
        )
    }

    // True while the context still belongs to the signed-in account and generation.
    private fun isCurrent(context: SessionContext): Boolean = generation == context.generation &&
        storedState.session?.user?.id == context.accountId

    override suspend fun login(
        email: String,
        password: String
    ): Result<Unit> = runAccountRequest {
        initialization.await()
        requestMutex.withLock {
            // Captured before the login call so acceptSession can reject the response if the
            // session changed meanwhile.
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

    // The local session is cleared, and the generation bumped, before the server is told. A
    // failing server logout still leaves the device signed out, but the Result is a failure.
    override suspend fun logout(): Result<Unit> = runAccountRequest {
        googleBrowserSignInStore?.clear()
        initialization.await()
        val refreshToken = stateMutex.withLock {
            val token = storedState.session?.refreshToken
            generation += 1
            storedState = storedState.copy(session = null)
            stateStore.write(storedState)
            publishSession()
            token
        }
        // Signing out when already signed out skips the server call and succeeds.
        if (refreshToken != null) api.logout(AccountRefreshRequest(refreshToken))
    }

    // Needs the current password and skips the 401 retry. A blank link ticket fails the require,
    // and a missing store fails with google_unavailable.
    override suspend fun prepareGoogleBrowserLink(currentPassword: String): Result<String> =
        profileRequest { sessionContext ->
            val response = authorized(
                sessionContext,
                retryUnauthorized = false,
                { beginGoogleLinkTicket(this, it, currentPassword) },
            )
            val ticket = response.linkTicket
            require(ticket.isNotBlank())
            googleBrowserSignInStore?.prepareUrl(ticket)
                ?: throw AccountRemoteException("google_unavailable", "Google browser sign-in is unavailable.")
        }

    // Returns an empty string when there is no store or it yields no URL.
    override fun prepareGoogleBrowserSignIn(): String =
        googleBrowserSignInStore?.prepareUrl().orEmpty()

    // Shared wrapper for requests that need a signed-in account: it awaits startup, holds
    // requestMutex for the whole block and passes the context captured at the start.
    private suspend fun <T> profileRequest(block: suspend (SessionContext) -> T): Result<T> =
        runAccountRequest {
            initialization.await()
            requestMutex.withLock {
                val sessionContext = currentContext()
                    ?: throw AccountRemoteException("account_session_changed", "Sign in required.")
                block(sessionContext)
            }
        }

    // Rebuilds the published state from storedState alone, so any earlier synchronizing or error
    // flags are dropped unless they are passed again.
    internal fun publishSession(synchronizing: Boolean = false, error: String? = null) {
        val session = storedState.session
        _sessionState.value = if (session == null) {
            AccountSessionState.SignedOut(error)
        } else {
            AccountSessionState.SignedIn(session.user, synchronizing, error)
        }
    }

    override suspend fun refreshProfile(): Result<Unit> =
        runAccountRequest {
            initialization.await()
            requestMutex.withLock {
                // Signed out means nothing to refresh, and the call succeeds without a request.
                val sessionContext = currentContext() ?: return@withLock
                val response = authorized(
                    sessionContext,
                    request = { fetchProfile(this, it) },
                )
                acceptProfile(sessionContext, response)
            }
        }

    override suspend fun register(
        email: String,
        password: String,
        passwordConfirmation: String,
        displayName: String,
    ): Result<Unit> =
        runAccountRequest {
            initialization.await()
            requestMutex.withLock {
                // Same stale-response guard as login; the display name is normalised and then
                // trimmed before sending.
                val requestGeneration = stateMutex.withLock { generation }
                val response =
                    api.register(
                        body =
                            AccountRegisterRequest(
                                email = email.trim().lowercase(),
                                password = password,
                                passwordConfirm = passwordConfirmation,
                                displayName = normalizeAccountDisplayNameInput(displayName).trim(),
                                deviceId = anonymousDeviceSessionProvider(),
                            ),
                    )
                acceptSession(response, requestGeneration)
                synchronizeAfterAuthentication()
            }
        }

    // Needs neither a session nor the startup load.
    override suspend fun requestPasswordReset(email: String): Result<Unit> =
        runAccountRequest {
            api.requestPasswordReset(
                body =
                    AccountPasswordResetRequest(
                        email = email.trim().lowercase(),
                    ),
            )
        }

    // Throws when a sign-in, sign-out or session replacement happened since the context was taken;
    // callers hold stateMutex.
    fun requireCurrent(context: SessionContext) {
        if (!isCurrent(context)) {
            throw AccountRemoteException(
                code = "account_session_changed",
                message = "Account session changed.",
            )
        }
    }

    override suspend fun resetAvatar(): Result<Unit> = profileRequest { context ->
        val response = authorized(context) { com.garrorel.pcradio.data.account.resetAvatar(this, it) }
        acceptProfile(context, response)
    }

    // Fetches the server collection, lets the collection store merge it, keeping either the local
    // or the server changes, and then syncs again. Unlike after sign-in, a sync error here fails
    // the request.
    override suspend fun resolveCollectionConflict(
        keepLocalChanges: Boolean,
    ): Result<Unit> = runAccountRequest {
        initialization.await()
        requestMutex.withLock {
            val context = currentContext() ?: return@withLock
            val snapshot = authorized(context) { fetchCollection(this, it) }
                .toSnapshot()
            stateMutex.withLock {
                requireCurrent(context)
                collectionStore.resolve(context.accountId, snapshot, keepLocalChanges)
            }
            synchronizeInternal()
        }
    }

    // Any failure except cancellation becomes a failed Result carrying an AccountRemoteException.
    private suspend fun <T> runAccountRequest(block: suspend () -> T): Result<T> =
        try {
            Result.success(block())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(
                e as? AccountRemoteException
                    ?: AccountRemoteException(safeCode(e), "Account request failed.", e),
            )
        }

    // Only cancellation escapes; any other sync failure was already published as an error by
    // synchronizeInternal while the session stays current.
    suspend fun synchronizeAfterAuthentication() {
        try {
            synchronizeInternal()
        } catch (error: CancellationException) {
            throw error
        } catch (_: Exception) {
            // Failures other than cancellation are ignored.
        }
    }

    // Maps an exception to a short error code. For example, 503 or 408 gives server_unavailable,
    // 429 gives http_429, and 404 with the body {"code":"not_found"} gives not_found. A 404 whose
    // body is not JSON or has no code gives http_404. SocketTimeoutException must be matched
    // before IOException because it is a subclass of it.
    fun safeCode(error: Exception): String =
        when (error) {
            is AccountRemoteException -> error.code
            is HttpException -> {
                val httpCode = error.code()
                if (httpCode in 500..599 || httpCode == 408) {
                    "server_unavailable"
                } else if (httpCode == 429) {
                    "http_429"
                } else {
                    // Prefer the error code from the JSON error body, if there is one.
                    runCatching {
                        JsonParser.parseString(error.response()?.errorBody()?.string().orEmpty())
                            .asJsonObject.get("code")?.asString
                    }.getOrNull() ?: "http_$httpCode"
                }
            }

            is SocketTimeoutException -> "server_unavailable"
            is IOException -> "network_unavailable"
            else -> "unexpected_error"
        }

    // Holds requestMutex so a sync never overlaps another account request.
    override suspend fun synchronizeFavorites(): Result<Unit> =
        runAccountRequest {
            initialization.await()
            requestMutex.withLock { synchronizeInternal() }
        }

    // Synchronises favourites for the current account. A missing baseline means the first sync,
    // where the server collection is reconciled. With no pending changes the server snapshot is
    // simply accepted. Local operations are then pushed in batches, and the state is republished
    // without the synchronizing flag. Every collection store access re-checks the context, so a
    // session change mid-sync aborts with account_session_changed.
    suspend fun synchronizeInternal() {
        val context = currentContext() ?: return
        stateMutex.withLock {
            requireCurrent(context)
            publishSession(synchronizing = true)
        }
        try {
            val action = stateMutex.withLock {
                requireCurrent(context)
                collectionStore.capture(context.accountId)
            }
            // Conflicts and legacy removals need the user's choice through
            // resolveCollectionConflict, so nothing is sent.
            if (action.conflict != null || action.legacyRemovals.isNotEmpty()) {
                throw AccountRemoteException(
                    "collection_conflict",
                    "Collection changes require a choice."
                )
            }

            // When an in-flight batch exists, both fetches are skipped and the loop resends it.
            if (action.inFlight == null && action.baseline == null) {
                val snapshot = authorized(context) { token -> api.collection(token) }.toSnapshot()
                stateMutex.withLock {
                    requireCurrent(context)
                    collectionStore.reconcile(context.accountId, snapshot)
                }
            } else if (action.inFlight == null && action.pending.isEmpty()) {
                val snapshot = authorized(context) { token -> api.collection(token) }.toSnapshot()
                stateMutex.withLock {
                    requireCurrent(context)
                    collectionStore.accept(context.accountId, snapshot)
                }
            }

            var conflictRetries = 0
            var iteration = 0
            // Runs at most CollectionMaxIterations bodies, including 409 retries, because the
            // counter is incremented in the condition. A null batch means nothing is left to send.
            while (iteration++ < CollectionMaxIterations) {
                val batch = stateMutex.withLock {
                    requireCurrent(context)
                    collectionStore.prepareBatch(context.accountId)
                } ?: break
                val snapshot = try {
                    authorized(context) { token ->
                        val request = AccountCollectionSyncRequest(
                            baseCursor = batch.cursor,
                            operations = batch.operations.map(CollectionOperationRequest::from)
                        )
                        api.syncCollection(token, request)
                    }.toSnapshot()
                } catch (error: HttpException) {
                    // Up to two 409 responses are absorbed; the third, or any other HTTP error, is
                    // thrown.
                    if (error.code() != 409 || conflictRetries >= 2) throw error
                    conflictRetries++
                    // On a 409, reload the server collection and reconcile before the next batch.
                    val fresh = authorized(context) { token -> api.collection(token) }.toSnapshot()
                    val reconciled = stateMutex.withLock {
                        requireCurrent(context)
                        collectionStore.reconcile(context.accountId, fresh)
                    }
                    if (!reconciled) {
                        throw AccountRemoteException(
                            "collection_conflict",
                            "Collection changes require a choice."
                        )
                    }
                    // The continue uses up one of the eight iterations.
                    continue
                }
                // Each sent operation id must be acknowledged. For example, sending ids 1 and 2
                // and getting back only 1 fails with collection_no_progress.
                if (!snapshot.acknowledgedIds.containsAll(batch.operations.map { it.operationId })) {
                    throw AccountRemoteException(
                        "collection_no_progress",
                        "Incomplete collection acknowledgement."
                    )
                }
                stateMutex.withLock {
                    requireCurrent(context)
                    collectionStore.accept(context.accountId, snapshot)
                }
            }

            val finalState = stateMutex.withLock {
                requireCurrent(context)
                collectionStore.capture(context.accountId)
            }
            if (finalState.conflict != null) {
                throw AccountRemoteException(
                    "collection_conflict",
                    "Collection changes require a choice."
                )
            }
            // Changes left after the iteration limit fail with collection_pending; a later sync
            // picks them up.
            if (finalState.pending.isNotEmpty()) {
                throw AccountRemoteException(
                    "collection_pending",
                    "Collection synchronization will continue."
                )
            }
            stateMutex.withLock {
                requireCurrent(context)
                publishSession()
            }
        } catch (error: Exception) {
            // The error is published only while the context is still current, so a stale sync
            // cannot overwrite a newer session's state.
            stateMutex.withLock {
                if (isCurrent(context)) publishSession(error = safeCode(error))
            }
            throw error
        }
    }

    // Mirrors changePassword: the generation is bumped, and the session is replaced by an
    // authenticated response or cleared otherwise. A replacement for another account fails the
    // require before any state is written.
    override suspend fun unlinkGoogle(currentPassword: String): Result<Unit> =
        profileRequest { requestContext ->
            val response =
                authorized(requestContext, retryUnauthorized = false) { accessToken ->
                    com.garrorel.pcradio.data.account.unlinkGoogle(this, accessToken, currentPassword)
                }
            stateMutex.withLock {
                requireCurrent(requestContext)
                generation += 1
                storedState =
                    storedState.copy(
                        session = response.takeIf { it.authenticated }?.toStoredSession(nowEpochSeconds())
                            ?.also { current -> require(current.user.id == requestContext.accountId) },
                    )
                stateStore.write(storedState)
                publishSession()
            }
        }

    // The display name is sent as given; unlike register, it is not normalised here.
    override suspend fun updateDisplayName(displayName: String): Result<Unit> =
        profileRequest { requestContext ->
            val response =
                authorized(requestContext) { accessToken ->
                    updateDisplayNameRequest(api, accessToken, displayName)
                }
            acceptProfile(requestContext, response)
        }

    // Returns the stored session, refreshing it when forced or when it expires within 30 seconds.
    // A 401 on refresh drops the stored session before the error is rethrown.
    suspend fun validSession(context: SessionContext, force: Boolean): StoredAccountSession {
        // Network work happens outside the lock, so the context is checked again after the
        // refresh.
        val current = stateMutex.withLock {
            requireCurrent(context)
            requireNotNull(storedState.session)
        }
        // With expiry at 1000 and now at 960, 1000 > 990 and the stored session is used; at now
        // 975, 1000 > 1005 fails and a refresh runs.
        if (!force && current.accessExpiresAtEpochSeconds > nowEpochSeconds() + 30) return current
        val refreshed = try {
            api.refresh(AccountRefreshRequest(current.refreshToken)).toStoredSession(nowEpochSeconds())
        } catch (error: HttpException) {
            // Only a 401 drops the session. Other HTTP or network errors leave it stored for a
            // later retry.
            if (error.code() == 401) {
                stateMutex.withLock {
                    if (isCurrent(context)) {
                        generation += 1L
                        storedState = storedState.copy(session = null)
                        stateStore.write(storedState)
                        publishSession()
                    }
                }
            }
            throw error
        }
        stateMutex.withLock {
            requireCurrent(context)
            // Refreshed tokens are discarded with an exception if the session changed during the
            // call or the server returned a different account.
            require(refreshed.user.id == context.accountId)
            storedState = storedState.copy(session = refreshed)
            stateStore.write(storedState)
        }
        return refreshed
    }
}

/**
 * Maximum number of loop bodies in one synchronizeInternal call, counting both sent batches and
 * 409 reconcile retries.
 */
private const val CollectionMaxIterations = 8
