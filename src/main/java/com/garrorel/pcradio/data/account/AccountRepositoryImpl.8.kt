package com.garrorel.pcradio.data.account

import android.content.Context
import com.garrorel.pcradio.domain.account.AccountRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class AccountRepositoryImpl(context: Context) : AccountRepository {
    private data class SessionContext(val accountId: Long, val generation: Long)

    companion object

    private val appContext = context.applicationContext
    private val stateMutex = Mutex()
    private val requestMutex = Mutex()
    private val collectionStore = AccountCollectionStore(appContext)

    private val initialization: Deferred<Unit>

    override suspend fun resetAvatar(): Result<Unit> = profileRequest { context ->
        val response = authorized(context) { api.resetAvatar("Bearer $it") }
        acceptProfile(context, response)
    }

    override suspend fun resolveCollectionConflict(
        keepLocalChanges: Boolean,
    ): Result<Unit> = runAccountRequest {
        initialization.await()
        requestMutex.withLock {
            // With no current session this returns success without any request.
            val context = currentContext() ?: return@withLock
            val snapshot = authorized(context) { api.getCollection("Bearer $it") }
                .toSnapshot()
            // The session is checked again under stateMutex because it may have changed while the
            // collection was being fetched.
            stateMutex.withLock {
                requireCurrent(context)
                collectionStore.resolve(context.accountId, snapshot, keepLocalChanges)
            }
            // This runs while requestMutex is still held.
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
}
