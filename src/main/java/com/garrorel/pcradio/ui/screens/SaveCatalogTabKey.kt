/*
 * Stores the catalog tab key in the session navigation repository, stamped with current epoch
 * milliseconds.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.domain.session.SessionNavigationStateRepository

private suspend fun saveCatalogTabKey(
    repository: SessionNavigationStateRepository,
    tabKey: String,
) {
    repository.saveCatalogTabKey(
        tabKey = tabKey,
        timestampMs = System.currentTimeMillis(),
    )
}
