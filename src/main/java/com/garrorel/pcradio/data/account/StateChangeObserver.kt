/*
 * Feeds store changes, conflated to the latest, to a StateChangeCollector.
 */
package com.garrorel.pcradio.data.account

import kotlinx.coroutines.flow.conflate

internal suspend fun observeStateChanges(impl: AccountRepositoryImpl) {
    impl.collectionStore.observeChanges().conflate().collect(StateChangeCollector(impl))
}
