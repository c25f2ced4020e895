/*
 * Bundles a collection and a cursor with deletion and acknowledgement records, which all default
 * to empty.
 */
package com.garrorel.pcradio.domain.account

data class CollectionSnapshot(
    val collection: AccountCollection,
    val cursor: String,
    val deletedFolderIds: Set<String> = emptySet(),
    val deletedStationIds: Set<Int> = emptySet(),
    val acknowledgedIds: Set<String> = emptySet(),
    val deletedStationRevisions: Map<Int, Long> = emptyMap(),
)
