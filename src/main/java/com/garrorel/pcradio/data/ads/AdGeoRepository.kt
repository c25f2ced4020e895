/*
 * Decides which ad provider to use from the country of the device's IP and publishes both the
 * provider and that country as state flows. Country and provider are cached in shared preferences.
 * resolveProvider reuses the cached country for a week; otherwise it asks StationRepository, with
 * up to three tries, and falls back to the cached country or to AdMob. A preference listener
 * resyncs both flows whenever the stored country changes, so writes from anywhere keep them
 * current.
 */
package com.garrorel.pcradio.data.ads

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.garrorel.pcradio.data.StationRepository
import com.garrorel.pcradio.data.network.normalizeCountryCode
import com.garrorel.pcradio.domain.ads.AdProviderKind
import com.garrorel.pcradio.domain.ads.ResolveAdProviderUseCase
import com.garrorel.pcradio.util.AppLog

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AdGeoRepository(
    context: Context,
    private val stationRepository: StationRepository,
    private val resolveAdProviderUseCase: ResolveAdProviderUseCase = ResolveAdProviderUseCase(),
    private val prefs: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context.applicationContext),
) {

    /**
     * Seeded from the cached country while the instance is built, before init runs.
     */
    private val _provider = MutableStateFlow(loadCachedProvider())
    val provider: StateFlow<AdProviderKind> = _provider.asStateFlow()
    private val _ipCountryCode = MutableStateFlow(readCachedIpCountry()?.abbr)
    val ipCountryCode: StateFlow<String?> = _ipCountryCode.asStateFlow()
    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly. It must
     * also be declared above init: initializers run in order, and init registers it.
     */
    private val preferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (shouldSyncAdProviderFromCountryPreference(key)) {
            syncProviderFromCachedIpCountry()
        }
    }

    init {
        // Any stored debug override is cleared on each construction, so the provider comes only
        // from the cached country.
        prefs.edit().remove(KEY_DEBUG_ADS_PROVIDER_OVERRIDE).apply()
        prefs.registerOnSharedPreferenceChangeListener(preferenceChangeListener)
        syncProviderFromCachedIpCountry()
    }

    fun currentProvider(): AdProviderKind = _provider.value

    fun loadCachedProvider(): AdProviderKind = loadCachedProviderIgnoringDebugOverride()

    fun loadCachedProviderIgnoringDebugOverride(): AdProviderKind {
        return resolveInitialAdProvider(
            cachedIpCountry = readCachedIpCountry(),
            resolveAdProviderUseCase = resolveAdProviderUseCase,
        )
    }

    fun readCachedIpCountry(): CachedAdIpCountry? {
        return resolveCachedAdIpCountry(
            cachedIpCountry = prefs.getString("ads_ip_country_abbr", null),
            cachedAtMs = prefs.getLong("ads_ip_country_last_check_at", 0L),
        )
    }

    suspend fun resolveProvider(force: Boolean): AdProviderKind {
        val now = System.currentTimeMillis()
        val cached = readCachedIpCountry()

        // Example: a country checked two days ago is reused without a network call. The default
        // timestamp 0 always falls outside the window, so it forces a fetch.
        if (!force && cached != null && now - cached.lastCheckAt < GEO_IP_REFRESH_WINDOW_MS) {
            val cachedProvider = resolveAdProviderUseCase.execute(cached.abbr)
            _ipCountryCode.value = cached.abbr
            _provider.value = cachedProvider
            return cachedProvider
        }

        if (shouldResetProviderBeforeRefresh(force = force)) {
            _provider.value = AdProviderKind.UNRESOLVED
        }

        var lastError: Throwable? = null
        // Up to three calls are made. A retryable failure on the first call waits 1500 ms and on
        // the second waits 3000 ms, and a third failure ends the loop. A non-retryable failure
        // ends it at once.
        for (attemptIndex in 0 until AD_GEO_REFRESH_MAX_ATTEMPTS) {
            try {
                val response = stationRepository.getCountryByIp(null, "en")
                // An unrecognized code is stored as an empty string, and the exposed country then
                // becomes null.
                val abbr = normalizeCountryCode(response.abbr) ?: ""
                val provider = resolveAdProviderUseCase.execute(abbr)
                val fingerprint = response.ip_fingerprint?.trim()?.takeIf { it.isNotEmpty() }

                // apply writes asynchronously. A changed country key also reaches
                // preferenceChangeListener, which resyncs from these same values.
                prefs.edit()
                    .putString("ads_ip_country_abbr", abbr)
                    .putString("ads_ip_country_fingerprint", fingerprint)
                    .putInt("ads_ip_country_id", response.id)
                    .putString("ads_ip_country_name", response.name)
                    .putLong("ads_ip_country_last_check_at", now)
                    .putString(KEY_ADS_PROVIDER, provider.name)
                    .apply()

                _ipCountryCode.value = abbr.ifBlank { null }
                _provider.value = provider
                AppLog.d("RS_ADS", "Resolved ad provider=$provider for ip country=$abbr")
                return provider
            } catch (error: Exception) {
                lastError = error
                val retryAttempt = attemptIndex + 1
                if (!shouldRetryAdGeoRefresh(error, retryAttempt)) {
                    break
                }

                val retryDelayMs = adGeoRefreshRetryDelayMs(retryAttempt)
                AppLog.w(
                    "RS_ADS",
                    "Ad geo refresh attempt $retryAttempt/$AD_GEO_REFRESH_MAX_ATTEMPTS failed, retrying in ${retryDelayMs}ms: ${error.message}"
                )
                delay(retryDelayMs)
            }
        }

        // Uses the country read before the loop, even if it is older than the refresh window; if
        // there is none, the provider is AdMob.
        val fallbackAbbr = cached?.abbr
        val fallbackProvider = fallbackAbbr?.let { resolveAdProviderUseCase.execute(it) }
            ?: AdProviderKind.ADMOB
        _ipCountryCode.value = fallbackAbbr
        _provider.value = fallbackProvider
        AppLog.w(
            "RS_ADS",
            "Failed to refresh ad geo, fallback provider=$fallbackProvider: ${lastError?.message}"
        )
        return fallbackProvider
    }

    fun syncProviderFromCachedIpCountry() {
        val cached = readCachedIpCountry()
        _ipCountryCode.value = cached?.abbr
        val syncedProvider = resolveInitialAdProvider(
            cachedIpCountry = cached,
            resolveAdProviderUseCase = resolveAdProviderUseCase,
        )

        // Skipping an unchanged value avoids a redundant write. The listener ignores the
        // ads_provider key itself, so this write does not recurse.
        if (_provider.value == syncedProvider) return

        prefs.edit()
            .putString(KEY_ADS_PROVIDER, syncedProvider.name)
            .apply()
        _provider.value = syncedProvider
        AppLog.d("RS_ADS", "Synced ad provider=$syncedProvider from cached ip country=${cached?.abbr}")
    }

    private companion object {
        const val KEY_ADS_PROVIDER = "ads_provider"
        const val KEY_DEBUG_ADS_PROVIDER_OVERRIDE = "debug_ads_provider_override"

        // A cached country is reused for a week unless a refresh is forced.
        const val GEO_IP_REFRESH_WINDOW_MS = 604_800_000L
    }
}
