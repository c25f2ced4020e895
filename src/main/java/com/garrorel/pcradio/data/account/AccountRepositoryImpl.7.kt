package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.data.api.AccountPasswordResetRequest
import com.garrorel.pcradio.data.api.AccountRegisterRequest
import com.garrorel.pcradio.data.api.AccountSessionResponse
import com.garrorel.pcradio.data.api.AppAccountApi
import com.garrorel.pcradio.domain.account.AccountRepository
import com.garrorel.pcradio.domain.account.normalizeAccountDisplayNameInput
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// This file shows part of the class AccountRepositoryImpl: the session context,
// the registration and password-reset requests, and the session-change guard.
// Members used here but declared elsewhere in the class:
//   suspend fun acceptSession(response: AccountSessionResponse, l: Long)
//   fun isCurrent(context: SessionContext): Boolean
//   suspend fun runAccountRequest(function: suspend () -> Unit): Result<Unit>
//   suspend fun synchronizeAfterAuthentication()
class AccountRepositoryImpl(
    private val api: AppAccountApi,
    private val anonymousDeviceSessionProvider: suspend () -> String,
) : AccountRepository {
    private val stateMutex = Mutex()
    private val requestMutex = Mutex()
    private var generation = 0L
    private val initialization: Deferred<Unit> = CompletableDeferred<Unit>()

    data class SessionContext(
        val accountId: Long,
        val generation: Long,
    )

    override suspend fun register(
        email: String,
        password: String,
        passwordConfirmation: String,
        displayName: String?,
    ): Result<Unit> =
        runAccountRequest {
            initialization.await()
            // Only one register call at a time runs the request, accept and synchronize sequence.
            requestMutex.withLock {
                // Read the generation under stateMutex before the network call, so acceptSession
                // receives the value from when this request began, not one changed while it was in
                // flight.
                val requestGeneration = stateMutex.withLock { generation }
                val response =
                    api.register(
                        body =
                            AccountRegisterRequest(
                                email = email.trim().lowercase(),
                                password = password,
                                passwordConfirmation = passwordConfirmation,
                                displayName = normalizeAccountDisplayNameInput(displayName).trim(),
                                deviceSessionId = anonymousDeviceSessionProvider(),
                            ),
                    )
                // The session is accepted before synchronization, which runs only after
                // acceptSession returns.
                acceptSession(response, requestGeneration)
                synchronizeAfterAuthentication()
            }
        }

    override suspend fun requestPasswordReset(email: String): Result<Unit> =
        runAccountRequest {
            api.requestPasswordReset(
                body =
                    AccountPasswordResetRequest(
                        email = email.trim().lowercase(),
                    ),
            )
        }

    /**
     * Throws with code "account_session_changed" when the context is no longer current.
     */
    fun requireCurrent(context: SessionContext) {
        if (!isCurrent(context)) {
            throw AccountRemoteException(
                code = "account_session_changed",
                message = "Account session changed.",
            )
        }
    }
}
