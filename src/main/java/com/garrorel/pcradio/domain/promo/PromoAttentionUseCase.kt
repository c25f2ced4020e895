/*
 * Tracks whether the promoted-app set differs from the set the user last saw. One Mutex guards
 * both calls and the lazily loaded seenPackages cache. Storage errors are swallowed, but
 * cancellation is rethrown.
 */
package com.garrorel.pcradio.domain.promo

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PromoAttentionUseCase(
    private val repository: PromoSeenRepository,
) {
    private val mutex = Mutex()
    private var seenPackages: Set<String>? = null

    suspend fun hasChanges(apps: List<PromotedApp>): Boolean = mutex.withLock {
        if (apps.isEmpty()) return false
        try {
            val seen = seenPackages ?: repository.readSeenPackages().also { seenPackages = it }
            // Compares sets, so order and duplicates are ignored: [a, b, a] against a stored {b,
            // a} gives false.
            return apps.map { it.packageName }.toSet() != seen
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return false
        }
    }

    suspend fun markSeen(apps: List<PromotedApp>): Unit = mutex.withLock {
        if (apps.isEmpty()) return
        val packages = apps.map { it.packageName }.toSet()
        if (packages == seenPackages) return

        // The cache is set before the write, so a failed write still keeps hasChanges false for
        // this instance.
        seenPackages = packages
        try {
            repository.writeSeenPackages(packages)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failed write is ignored; the in-memory state is kept.
        }
    }
}
