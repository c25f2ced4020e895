package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.domain.account.AccountAvatarPreview
import com.garrorel.pcradio.domain.account.AccountRepository
import com.garrorel.pcradio.domain.account.AccountSessionState
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AccountRepositoryImpl(
    private val api: AccountApi,
    private val tokenStore: AccountTokenStore,
    private val accountDataStore: AccountDataStore,
    private val currentIpCountryProvider: suspend () -> String?,
) : AccountRepository {
    private val stateMutex = Mutex()
    /**
     * Seeded once from the token store when the repository is constructed.
     */
    private var storedState = StoredAccountState(session = tokenStore.loadSession())

    // Invalidates profile operations started under an older account context.
    private var generation: Long = 0L

    override val sessionState: StateFlow<AccountSessionState> =
        accountDataStore.sessionState

    private data class SessionContext(
        val accountId: Long,
        val generation: Long,
    )

    /**
     * Reads the account id and generation under the lock so both come from the same state. Returns
     * null when no session is stored.
     */
    private suspend fun currentContext(): SessionContext? = stateMutex.withLock {
        storedState.session?.let { session ->
            SessionContext(
                accountId = session.user.id,
                generation = generation,
            )
        }
    }

    override suspend fun currentIpCountryForGoogle(): Result<String?> = runAccountRequest {
        // Surrounding whitespace is dropped and the code is upper-cased, so " us " becomes "US". A
        // null from the provider stays null.
        currentIpCountryProvider()?.trim()?.uppercase()
    }

    override suspend fun generateAvatar(style: String): Result<AccountAvatarPreview> = profileRequest { context ->
        val response = authorized(context) { api.generateAvatarPreview(style = style) }
        AccountAvatarPreview(
            style = response.style,
            bytes = decodeAccountAvatarPreview(response.previewUrl),
            generationToken = response.generationToken,
        )
    }

    // True while the context still belongs to the signed-in account and generation.
    private fun isCurrent(context: SessionContext): Boolean = generation == context.generation &&
        storedState.session?.user?.id == context.accountId
}
