/*
 * Turns a new-stations request into a stream of deliveries. loadFirstPage reads a cached first
 * page under a SHA-256 key built from the request, may emit it marked stale while page 1 loads
 * through loadPage, then stores and emits the fresh page. If that load fails, it emits the cached
 * page with the error message instead. Later pages go straight to the API without caching.
 */
package com.garrorel.pcradio.data.newstations

import com.garrorel.pcradio.data.api.NewStationsApi
import com.garrorel.pcradio.data.dto.StationsResponse
import com.garrorel.pcradio.domain.newstations.NewStationsDelivery
import com.garrorel.pcradio.domain.newstations.NewStationsRepository
import com.garrorel.pcradio.domain.newstations.NewStationsRequest
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * New stations from the network. The first page is kept in the cache store per request: a kept
 * page is shown while a fresh one loads, and again with the error when that load fails.
 */
class NetworkNewStationsRepository(
    private val api: NewStationsApi,
    private val cacheStore: NewStationsCacheStore,
    private val clock: () -> Long = System::currentTimeMillis,
) : NewStationsRepository {
    /**
     * Emits at most two deliveries: the stale cached page first, but only when force is false,
     * then the fresh page or the fallback. A forced load still reads the cache so it can fall back
     * on failure.
     */
    override fun loadFirstPage(request: NewStationsRequest, force: Boolean): Flow<NewStationsDelivery> = flow {
        val cacheKey = buildNewStationsCacheKey(request)
        val cached = cacheStore.read(cacheKey)
        if (cached != null && !force) {
            emit(NewStationsDelivery(cached.response, isRefreshing = true, isStale = true))
        }
        try {
            val response = loadPage(request, 1)
            cacheStore.write(cacheKey, NewStationsCacheEntry(response, clock()))
            emit(NewStationsDelivery(response, isRefreshing = false, isStale = false))
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (error: Throwable) {
            // With nothing cached, the failure reaches the collector unchanged.
            if (cached == null) throw error
            emit(NewStationsDelivery(cached.response, isRefreshing = false, isStale = true, errorMessage = error.message))
        }
    }

    override suspend fun loadPage(request: NewStationsRequest, page: Int): StationsResponse =
        api.getNewStations(
            countryContext = request.countryContext,
            page = page,
            pageSize = request.pageSize,
            lang = request.languageTag,
        )
}

internal fun buildNewStationsCacheKey(
    request: NewStationsRequest,
): String {
    // Values are trimmed and case-normalised, so requests that differ only in case or spacing
    // share one key; blank values get fixed defaults.
    val countryContext = request.countryContext.trim().uppercase().ifBlank { "AUTO" }
    val language = request.languageTag.trim().lowercase().ifBlank { "en" }
    val availabilityCountry = request.availabilityCountryCode?.trim()?.uppercase().orEmpty()
    // Because contract=v2 is part of the hashed text, changing it gives every request a new key
    // and leaves older entries unread.
    val canonical = listOf(
        "contract=v2",
        "context=$countryContext",
        "lang=$language",
        "availability=$availabilityCountry",
        "page_size=${request.pageSize}",
    ).joinToString("|")
    val digest = MessageDigest.getInstance("SHA-256").digest(canonical.toByteArray())
    // Each byte becomes two lowercase hex digits, so the key is 64 characters long.
    return digest.joinToString(separator = "") { byte -> "%02x".format(byte) }
}
