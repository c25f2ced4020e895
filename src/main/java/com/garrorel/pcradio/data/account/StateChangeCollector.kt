/*
 * Handles each collection change signal: after a pause, it checks under stateMutex for pending,
 * conflict-free entries of the signed-in user, synchronizes favorites if found, and publishes
 * other failures as a session error.
 */
package com.garrorel.pcradio.data.account

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

internal class StateChangeCollector(
    private val impl: AccountRepositoryImpl,
) : FlowCollector<Unit> {
        override suspend fun emit(value: Unit) {
            // Six-second pause lets a burst of changes settle before any sync.
            delay(6_000L)
            try {
                val hasPendingCollection = impl.stateMutex.withLock {
                    val current = impl.storedState.session ?: return@withLock false
                    val sessionUser = current.user ?: return@withLock false
                    val profile = impl.collectionStore.capture(sessionUser.id)
                    profile.pending.isNotEmpty() && profile.conflict == null
                }
                if (hasPendingCollection) impl.synchronizeFavorites()
            } catch (cancelled: CancellationException) {
                // Cancellation is rethrown so it is not published as an error.
                throw cancelled
            } catch (error: Exception) {
                impl.stateMutex.withLock {
                    impl.publishSession(error = impl.safeCode(error))
                }
            }
        }
}
