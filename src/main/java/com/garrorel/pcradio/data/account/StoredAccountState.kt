/*
 * Persisted account snapshot whose fields all have defaults, so a bare StoredAccountState() starts
 * at version 1 with no session, pending operations or observed ids.
 */
package com.garrorel.pcradio.data.account

import com.garrorel.pcradio.domain.account.AccountFavoriteOperation

data class StoredAccountState(
    val version: Int = 1,
    val session: StoredAccountSession? = null,
    val lastAccountId: Long? = null,
    val syncCursor: String = "",
    val pendingOperations: List<AccountFavoriteOperation> = emptyList(),
    val observedMainStationIds: Set<Int> = emptySet(),
)
