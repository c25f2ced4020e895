package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.api.AccountRefreshRequest
import com.garrorel.pcradio.data.api.AppAccountApi
import com.garrorel.pcradio.domain.account.AccountRepository
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

class AccountRepositoryImpl(
    private val api: AppAccountApi,
    private val stateStore: AccountStateStore,
    private val nowEpochSeconds: () -> Long,
) : AccountRepository {

    private val stateMutex = Mutex()
    private var generation = 0L
    private var storedState = stateStore.read()

    // Returns the stored session, refreshing it when forced or when it expires within 30 seconds.
    // A 401 on refresh drops the stored session before the error is rethrown.
    suspend fun validSession(context: SessionContext, force: Boolean): StoredAccountSession {
        val current = stateMutex.withLock {
            requireCurrent(context)
            requireNotNull(storedState.session)
        }
        // With expiry at 1030 and now at 1000, a refresh still happens.
        if (!force && current.accessExpiresAtEpochSeconds > nowEpochSeconds() + 30) return current
        val refreshed = try {
            api.refresh(AccountRefreshRequest(current.refreshToken)).toStoredSession(nowEpochSeconds())
        } catch (error: HttpException) {
            if (error.code() == 401) {
                stateMutex.withLock {
                    if (isCurrent(context)) {
                        // Bumping generation makes contexts carrying the old value stale, so a
                        // refresh already in flight cannot store its result.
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
            // The lock was released during the network call, so the context is checked again
            // before the refreshed session is stored.
            requireCurrent(context)
            // The refreshed session must belong to the same account as the context.
            require(refreshed.user.id == context.accountId)
            storedState = storedState.copy(session = refreshed)
            stateStore.write(storedState)
        }
        return refreshed
    }

    data class SessionContext(val accountId: Long, val generation: Long)

    companion object
}
