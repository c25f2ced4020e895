/*
 * Stores the favorites root tab key in the session navigation repository, stamped with current
 * epoch milliseconds.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.domain.session.SessionNavigationStateRepository

private suspend fun saveFavoritesTabKey(
    repository: SessionNavigationStateRepository,
    rootTabKey: String,
) {
    repository.saveFavoritesTabKey(
        rootTabKey = rootTabKey,
        timestampMs = System.currentTimeMillis(),
    )
}
