/*
 * Emits catalog showcase deliveries that show any cached snapshot younger than 24 hours first,
 * then refresh it from the network when it is over 5 minutes old or a refresh is forced. The fetch
 * runs under refreshMutex, so concurrent callers refresh one at a time. If the refresh fails, a
 * cached snapshot is emitted again as stale with the error message; with no cache, the error ends
 * the flow.
 */
package com.garrorel.pcradio.data.catalog

import com.garrorel.pcradio.domain.catalog.CatalogShowcaseDelivery
import com.garrorel.pcradio.domain.catalog.CatalogShowcaseRequest
import com.garrorel.pcradio.util.AppLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.sync.withLock

internal fun NetworkCatalogShowcaseRepository.loadFlow(
    request: CatalogShowcaseRequest,
    forceRefresh: Boolean,
): Flow<CatalogShowcaseDelivery> = flow {
    val cacheKey = buildCatalogShowcaseCacheKey(request)
    val now = nowMillis()
    // Cache entries older than 24 hours are ignored.
    val cached = readCache(cacheKey)?.takeIf { now - it.loadedAtMillis <= 86_400_000L }
    // An entry younger than 5 minutes needs no refresh unless one is forced.
    val cachedIsFresh = cached != null && now - cached.loadedAtMillis <= 300_000L
    // A 10-minute-old entry is emitted with isStale and isRefreshing true, and then a refresh
    // follows.
    cached?.let { entry ->
        emit(CatalogShowcaseDelivery(entry.response.toDomain(), isStale = !cachedIsFresh, isRefreshing = forceRefresh || !cachedIsFresh))
    }
    if (!forceRefresh && cachedIsFresh) {
        AppLog.d("CatalogShowcase", "cache_hit key=$cacheKey")
        return@flow
    }
    try {
        val result = refreshMutex.withLock {
            // Another caller may have refreshed the cache while this one waited for the lock.
            val latest = readCache(cacheKey)?.takeIf { nowMillis() - it.loadedAtMillis <= 86_400_000L }
            // A waiter reuses a newer entry written by another caller, but a forced refresh always
            // fetches.
            if (!forceRefresh && latest != null && (cached == null || latest.loadedAtMillis > cached.loadedAtMillis)) {
                latest
            } else {
                fetchAndCache(request, cacheKey, latest ?: cached)
            }
        }
        emit(CatalogShowcaseDelivery(result.response.toDomain(), isStale = false, isRefreshing = false))
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (error: Throwable) {
        if (cached == null) {
            throw error
        }
        AppLog.w("CatalogShowcase", "refresh_failed key=$cacheKey", error)
        emit(
            CatalogShowcaseDelivery(
                snapshot = cached.response.toDomain(),
                isStale = true,
                isRefreshing = false,
                errorMessage = error.message,
            ),
        )
    }
}
