/*
 * Models the account session as one of three states: loading, signed out, or signed in with a
 * user.
 */
package com.garrorel.pcradio.domain.account

sealed interface AccountSessionState {
    data object Loading : AccountSessionState
    /**
     * Signed out can still carry the last sync error, or null.
     */
    data class SignedOut(val lastSyncError: String?) : AccountSessionState
    data class SignedIn(
        val user: AccountUser,
        val isSynchronizingFavorites: Boolean = false,
        val lastSyncError: String? = null,
    ) : AccountSessionState
}
