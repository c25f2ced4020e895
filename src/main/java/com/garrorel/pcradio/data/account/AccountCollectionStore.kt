/*
 * Declares per-account collection storage: every operation except initialize and observeChanges
 * takes an account id, and observeChanges only signals that something changed, without carrying
 * any data.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.domain.account.CollectionSnapshot
import kotlinx.coroutines.flow.Flow

interface AccountCollectionStore {
    fun observeChanges(): Flow<Unit>

    suspend fun capture(accountId: Long): StoredCollectionProfile

    suspend fun activate(accountId: Long)

    suspend fun prepareBatch(accountId: Long): CollectionBatch?

    suspend fun accept(accountId: Long, snapshot: CollectionSnapshot)

    suspend fun reconcile(accountId: Long, snapshot: CollectionSnapshot): Boolean

    suspend fun initialize(legacy: StoredAccountState)

    suspend fun resolve(accountId: Long, snapshot: CollectionSnapshot, keepLocalChanges: Boolean)
}
