/*
 * Refreshes the account profile, then synchronizes favorites, in that order.
 */
package com.garrorel.pcradio

class AccountSyncAction(private val app: PCRadioApp) {
    suspend operator fun invoke() {
        app.accountRepository.refreshProfile()
        app.accountRepository.synchronizeFavorites()
    }
}
