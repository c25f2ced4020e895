package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.api.AccountSessionResponse
import com.garrorel.pcradio.data.api.AppAccountApi
import com.garrorel.pcradio.domain.account.AccountRepository
import com.garrorel.pcradio.domain.account.AccountSessionState
import com.garrorel.pcradio.domain.account.AccountUser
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

class AccountRepositoryImpl(
  private val api: AppAccountApi,
  private val collectionStore: AccountCollectionStore,
  private val stateStore: AccountStateStore,
  private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
  private val nowEpochSeconds: () -> Long = { System.currentTimeMillis() / 1_000L },
  private val anonymousDeviceSessionProvider: suspend () -> AnonymousDeviceSession? = { null },
  private val currentIpCountryProvider: suspend () -> String? = { null },
  private val googleBrowserSignInStore: GoogleBrowserSignInStore? = null,
) : AccountRepository {
  private data class SessionContext(
    val accountId: Long,
    val generation: Long,
  )

  private val stateMutex = Mutex()
  private val requestMutex = Mutex()
  private var generation = 0L
  private val _sessionState = MutableStateFlow<AccountSessionState>(AccountSessionState.Loading)
  override val sessionState: StateFlow<AccountSessionState> = _sessionState.asStateFlow()

  private var storedState = StoredAccountState()

  // Loading runs once on the scope. Any failure is rethrown, so anyone awaiting this Deferred sees
  // it, and the startup Job below is never launched.
  private val initialization: Deferred<Job> = scope.async {
    try {
      val loadedState = stateStore.read()
      storedState = loadedState
      collectionStore.initialize(loadedState)
      val restoredAccountId = loadedState.session?.user?.id
      if (restoredAccountId != null) collectionStore.activate(restoredAccountId)
      publishSession()
    } catch (cancelled: CancellationException) {
      // Cancellation is passed through as is, so it is not reported as a storage error.
      throw cancelled
    } catch (failure: Exception) {
      _sessionState.value = AccountSessionState.SignedOut(
        message = "collection_storage_error",
      )
      throw failure
    }
    // Startup work that runs once the stored state has been loaded.
    scope.launch {
      // Refresh is only attempted when a session was restored from storage.
      if (storedState.session != null) refresh()
      if (collectionStore.mode == AccountCollectionMode.GUEST) {
        // Attribution failures are swallowed so the guest favorites import below still runs.
        runCatching {
          recordGuestAttribution(
            countryCode = currentIpCountryProvider(),
            anonymousSession = anonymousDeviceSessionProvider(),
          )
        }
        if (collectionStore.snapshot().localFavorites.isNotEmpty()) {
          retryGuestImportIfNeeded()
        }
      }
    }
  }

  private suspend fun acceptProfile(
    context: SessionContext,
    response: AccountSessionResponse,
  ) {
    stateMutex.withLock {
      // This check and the write below sit in one stateMutex section, so a response for a
      // superseded context never changes the stored state.
      requireCurrent(context)
      val userResponse = requireNotNull(response.user)
      // A profile for a different account id or another brand fails here before anything is
      // written.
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
      // An existing SignedIn state keeps its other fields and gets only the new user. Any other
      // state becomes a plain SignedIn.
      _sessionState.value = (_sessionState.value as? AccountSessionState.SignedIn)
        ?.copy(user = user)
        ?: AccountSessionState.SignedIn(user)
    }
  }

}
