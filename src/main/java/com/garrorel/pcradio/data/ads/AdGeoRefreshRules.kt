/*
 * Pure rules behind the ad geo refresh: which provider to start with, which failures to retry and
 * how long to wait, and how stored preference values become a cached country.
 */
@file:JvmName("AdGeoRepositoryKt")

package com.garrorel.pcradio.data.ads

import com.garrorel.pcradio.data.network.normalizeCountryCode
import com.garrorel.pcradio.domain.ads.AdProviderKind
import com.garrorel.pcradio.domain.ads.ResolveAdProviderUseCase

import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.net.ssl.SSLException

internal const val AD_GEO_REFRESH_MAX_ATTEMPTS = 3

internal fun resolveInitialAdProvider(
    cachedIpCountry: CachedAdIpCountry?,
    resolveAdProviderUseCase: ResolveAdProviderUseCase,
): AdProviderKind {
    // Without a usable cached country the provider is AdProviderKind.ADMOB.
    return cachedIpCountry?.let { resolveAdProviderUseCase.execute(it.abbr) } ?: AdProviderKind.ADMOB
}

internal fun shouldResetProviderBeforeRefresh(force: Boolean): Boolean = false

internal fun shouldSyncAdProviderFromCountryPreference(key: String?): Boolean {
    // Only a change to the stored country key triggers a provider resync.
    return key == "ads_ip_country_abbr"
}

internal fun shouldRetryAdGeoRefresh(error: Throwable, attempt: Int): Boolean {
    // attempt is the number of failed calls so far, so at 3 nothing more is tried; IOException
    // also covers the other listed types, so any I/O failure is retried and anything else is not.
    if (attempt >= AD_GEO_REFRESH_MAX_ATTEMPTS) return false
    return error is UnknownHostException ||
        error is SocketTimeoutException ||
        error is ConnectException ||
        error is SSLException ||
        error is IOException
}

/**
 * Waits 1500 ms before the second call and 3000 ms before the third; any other attempt gets no
 * delay.
 */
internal fun adGeoRefreshRetryDelayMs(retryAttempt: Int): Long {
    return when (retryAttempt) {
        1 -> 1500L
        2 -> 3000L
        else -> 0L
    }
}

internal fun resolveCachedAdIpCountry(
    cachedIpCountry: String?,
    cachedAtMs: Long,
): CachedAdIpCountry? {
    // A country that does not normalize yields no cached entry, whatever its timestamp.
    val abbr = normalizeCountryCode(cachedIpCountry) ?: return null
    return CachedAdIpCountry(
        abbr = abbr,
        lastCheckAt = cachedAtMs,
    )
}
