package com.garrorel.pcradio.data.account

import android.content.Context
import com.google.gson.JsonParser
import com.garrorel.pcradio.domain.account.AccountRepository
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

internal class AccountRepositoryImpl(
    @Suppress("unused") private val context: Context,
    private val preferences: AppPreferences,
    private val authApi: AuthApi,
    private val accountApi: AccountApi,
    private val ioDispatcher: CoroutineDispatcher
) : AccountRepository {
    private val requestMutex = Mutex()
    /**
     * Started lazily, so the migration and first sync run once, on the first await. A failure
     * there is kept, and every later await rethrows it.
     */
    private val initialization: Deferred<Unit> = CoroutineScope(SupervisorJob() + ioDispatcher).async(
        start = CoroutineStart.LAZY
    ) {
        migrateStoredAccountSession()
        synchronizeAfterAuthentication()
    }

    suspend fun synchronizeAfterAuthentication() {
        try {
            synchronizeInternal()
        } catch (error: CancellationException) {
            // Rethrown so coroutine cancellation still propagates.
            throw error
        } catch (_: Exception) {
            // Failures other than cancellation are ignored.
        }
    }

    /**
     * SocketTimeoutException is an IOException, so its branch must stay above the IOException one
     * to map to "server_unavailable".
     */
    fun safeCode(error: Exception): String =
        when (error) {
            is AccountRemoteException -> error.code
            is HttpException -> {
                val httpCode = error.code()
                // Both 5xx and 408 count as the server being unavailable.
                if (httpCode in 500..599 || httpCode == 408) {
                    "server_unavailable"
                } else if (httpCode == 429) {
                    "http_429"
                } else {
                    // Prefer the error code from the JSON error body, if there is one.
                    runCatching {
                        // An empty or non-object body fails to parse, so the code falls back to
                        // "http_<code>".
                        JsonParser.parseString(error.response()?.errorBody()?.string().orEmpty())
                            .asJsonObject.get("code")?.asString
                    }.getOrNull() ?: "http_$httpCode"
                }
            }

            is SocketTimeoutException -> "server_unavailable"
            is IOException -> "network_unavailable"
            else -> "unexpected_error"
        }

    override suspend fun synchronizeFavorites(): Result<Unit> =
        runAccountRequest {
            initialization.await()
            // Keeps two syncs from running at the same time.
            requestMutex.withLock { synchronizeInternal() }
        }

}
