package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.api.AccountSessionResponse
import com.garrorel.pcradio.domain.account.AccountAvatarStyle
import com.garrorel.pcradio.domain.account.AccountRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

class AccountRepositoryImpl(
    private val collectionStore: AccountCollectionStore,
    private val stateStore: AccountStateStore,
    private val api: AccountApi,
    private val nowEpochSeconds: () -> Long,
    private val scope: CoroutineScope,
) : AccountRepository {
    private val stateMutex = Mutex()
    private val _session = MutableStateFlow<StoredAccountSession?>(null)
    private val _collections = MutableStateFlow<AccountCollections?>(null)
    private val _pairingGeneration = MutableStateFlow<String?>(null)
    /**
     * Advanced under stateMutex when a session is accepted; SessionContext records the value it
     * was taken at.
     */
    private var generation = 0L
    private var storedState: StoredAccountState

    override val session: StateFlow<StoredAccountSession?> = _session.asStateFlow()

    data class SessionContext(
        val accountId: Long,
        val generation: Long,
    )

    suspend fun acceptSession(
        response: AccountSessionResponse,
        expectedGeneration: Long,
    ) = stateMutex.withLock {
        // Reject a response whose request began before another session change.
        check(generation == expectedGeneration) { "Account session changed." }
        val newSession = response.toStoredSession(nowEpochSeconds())
        // Clear the stored session before switching collections, so a failure in activate leaves
        // no persisted session paired with another account's collections.
        stateStore.write(
            storedState.copy(session = null).also { storedState = it },
        )
        collectionStore.activate(newSession.user.id)
        // Bumping the generation makes every SessionContext taken before this point stale.
        generation += 1L
        stateStore.write(
            StoredAccountState(2, newSession, newSession.user.id).also { storedState = it },
        )
        publishSession()
    }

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
            // A second rejection is not caught here and reaches the caller.
            request("Bearer " + refreshed.accessToken)
        }
        // Recheck under the lock after the request, so a result fetched for a session that was
        // replaced meanwhile is not returned.
        stateMutex.withLock {
            requireCurrent(context)
        }
        return result
    }

    override suspend fun avatarStyles(): Result<List<AccountAvatarStyle>> = profileRequest { context ->
        authorized(context) { token ->
            api.avatarStyles(token)
        }.styles.map { style ->
            AccountAvatarStyle(
                id = style.id,
                preview = decodeAccountAvatarPreview(style.previewUrl),
            )
        }
    }

    override suspend fun applyAvatar(generationToken: String): Result<Unit> = profileRequest { context ->
        val response = authorized(context) { token ->
            api.applyAvatar(token, generationToken)
        }
        acceptProfile(context, response)
        Unit
    }

}
