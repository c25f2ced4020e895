/*
 * Abstracts where account state is kept; both calls suspend, so callers need a coroutine.
 */
package com.garrorel.pcradio.data.account

interface AccountStateStore {
    /**
     * Reads and writes the whole StoredAccountState as one value.
     */
    suspend fun read(): StoredAccountState

    suspend fun write(state: StoredAccountState)
}
