package com.garrorel.pcradio.data.account

import android.app.Application
import com.garrorel.pcradio.data.api.AccountCollectionSyncRequest
import com.garrorel.pcradio.data.api.AppAccountApi
import com.garrorel.pcradio.data.api.CollectionOperationRequest
import com.garrorel.pcradio.domain.account.AccountRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

internal class AccountRepositoryImpl(
    private val application: Application,
    scope: CoroutineScope,
    private val tokenStore: AccountTokenStore = EncryptedAccountTokenStore(application),
    private val legacyStationStore: LegacyStationStore = LegacyStationStore(application),
    private val api: AppAccountApi = createAccountApi()
) : AccountRepository {

    data class SessionContext(val accountId: Long, val generation: Long)

    /**
     * The same mutex is handed to collectionStore, so its updates and session publishing are
     * serialized on one lock.
     */
    private val stateMutex = Mutex()
    private val collectionStore = AccountCollectionStore(
        application.applicationContext,
        stateMutex,
        scope
    )

    /**
     * Network calls run outside stateMutex; every locked step first calls requireCurrent with the
     * context captured here before it touches the store or publishes. With no current session this
     * returns without publishing anything.
     */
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
            // An unresolved conflict or pending legacy removals stop the sync before any network
            // call, because they need a user choice.
            if (action.conflict != null || action.legacyRemovals.isNotEmpty()) {
                throw AccountRemoteException(
                    "collection_conflict",
                    "Collection changes require a choice."
                )
            }

            // With no in-flight batch and no baseline, the server collection is reconciled with
            // local state; with a baseline but nothing pending or in flight, it is simply
            // accepted.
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
            // Post-increment allows exactly 8 passes, and a 409 retry uses one of them too.
            while (iteration++ < CollectionMaxIterations) {
                val batch = stateMutex.withLock {
                    requireCurrent(context)
                    collectionStore.prepareBatch(context.accountId)
                } ?: break
                val snapshot = try {
                    authorized(context) { token ->
                        val request = AccountCollectionSyncRequest(
                            syncCursor = batch.cursor,
                            collection = batch.operations.map(CollectionOperationRequest::from)
                        )
                        api.syncCollection(token, request)
                    }.toSnapshot()
                } catch (error: HttpException) {
                    // Only 409 is retried, at most twice per call; a third 409 or any other status
                    // is rethrown.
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
                    continue
                }
                // The snapshot is accepted only if every operation id in the batch was
                // acknowledged.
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

            // The loop can end at the pass limit with work left, which is reported as
            // collection_pending.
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
            // The error is published only while the session is still current, but it is always
            // rethrown.
            stateMutex.withLock {
                if (isCurrent(context)) publishSession(error = safeCode(error))
            }
            throw error
        }
    }

    companion object
}

private const val CollectionMaxIterations = 8
