/*
 * Holds one persisted collection profile as an immutable value: local contents, optional baseline,
 * in-flight batch and conflict snapshots, queued operations and integer removals, all empty by
 * default.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.domain.account.CollectionOperation
import com.garrorel.pcradio.domain.account.CollectionSnapshot

data class StoredCollectionProfile(
    val local: LocalCollection = LocalCollection(),
    val baseline: CollectionSnapshot? = null,
    val pending: List<CollectionOperation> = emptyList(),
    val inFlight: CollectionBatch? = null,
    val conflict: CollectionSnapshot? = null,
    val legacyRemovals: Set<Int> = emptySet(),
)
