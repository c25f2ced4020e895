package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.domain.account.AccountRepository
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AccountRepositoryImpl(
    private val api: PcRadioApi,
    val stateStore: AccountStateStore,
    val nowEpochSeconds: () -> Long,
) : AccountRepository {
    val stateMutex = Mutex()

    var storedState = StoredAccountState()
    var generation = 0L

    data class SessionContext(
        val accountId: Long,
        val generation: Long,
    )

    override suspend fun unlinkGoogle(currentPassword: String): Result<Unit> =
        profileRequest { requestContext ->
            val response =
                authorized(requestContext, requireAuth = false) { accessToken ->
                    api.account.unlinkGoogle(accessToken, UnlinkGoogleRequest(currentPassword))
                }
            /**
             * The current-context check and the state change share one lock, so no other update
             * can land between them.
             */
            stateMutex.withLock {
                requireCurrent(requestContext)
                // SessionContext values captured before this point now carry an older generation
                // than the stored one.
                generation += 1
                // An unauthenticated response clears the session. An authenticated one for a
                // different account id fails the require, and nothing is written.
                storedState =
                    storedState.copy(
                        session = response.takeIf { it.authenticated }?.toStoredSession(nowEpochSeconds())
                            ?.also { current -> require(current.user.id == requestContext.accountId) },
                    )
                // If this write throws, publishSession is skipped.
                stateStore.write(storedState)
                publishSession()
            }
        }

    override suspend fun updateDisplayName(displayName: String): Result<Unit> =
        profileRequest { requestContext ->
            val response =
                authorized(requestContext) { accessToken ->
                    api.account.updateDisplayName(accessToken, UpdateDisplayNameRequest(displayName))
                }
            acceptProfile(requestContext, response)
        }

}
