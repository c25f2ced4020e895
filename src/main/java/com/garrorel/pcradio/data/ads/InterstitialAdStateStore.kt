/*
 * Tracks the inputs for interstitial ad eligibility. Per-session counters are held in memory,
 * while ad show and app background times are persisted in the default shared preferences. Callers
 * reset the counters with beginForegroundSession when a foreground session starts and feed events
 * through the record methods. buildEligibilitySnapshot then combines those counters with the time
 * elapsed since the last interstitial and app-open shows.
 */
package com.garrorel.pcradio.data.ads

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.garrorel.pcradio.domain.ads.ConsumeSessionEntryPlacementUseCase
import com.garrorel.pcradio.domain.ads.InterstitialEligibilitySnapshot

class InterstitialAdStateStore(
    context: Context,
) {
    private val appContext = context.applicationContext
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext)

    /**
     * These three session values are never persisted, so they start from zero in a new process as
     * well as after beginForegroundSession.
     */
    private var browseRouteTransitionsInSession: Int = 0
    private var stationPlayStartsInSession: Int = 0
    private var hasPlayback60SecondsInSession: Boolean = false

    internal val sessionEntryPlacement = ConsumeSessionEntryPlacementUseCase()

    fun beginForegroundSession() {
        browseRouteTransitionsInSession = 0
        stationPlayStartsInSession = 0
        hasPlayback60SecondsInSession = false
    }

    fun recordBrowseRouteTransition() {
        browseRouteTransitionsInSession++
    }

    fun recordStationPlayStart() {
        stationPlayStartsInSession++
    }

    fun recordPlayback60Seconds() {
        hasPlayback60SecondsInSession = true
    }

    /**
     * Writes only when no positive value is stored, so the first caller fixes the value. For
     * example, with nothing stored and nowMs 5000 it stores and returns 5000, and any later call
     * returns 5000 whatever nowMs it passes.
     */
    fun getOrCreateFirstForegroundAtMs(nowMs: Long): Long {
        val stored = preferences.getLong(KEY_FIRST_FOREGROUND_AT_MS, 0L)
        if (stored > 0L) return stored
        preferences.edit().putLong(KEY_FIRST_FOREGROUND_AT_MS, nowMs).apply()
        return nowMs
    }

    fun recordAppBackgrounded(nowMs: Long) {
        // Skips non-positive times because 0 is the never-recorded marker that the getter filters
        // out.
        if (nowMs <= 0L) return
        preferences.edit().putLong(KEY_LAST_APP_BACKGROUNDED_AT_MS, nowMs).apply()
    }

    // A stored value of 0 means the event was never recorded.
    fun getLastAppBackgroundedAtMs(): Long? =
        preferences.getLong(KEY_LAST_APP_BACKGROUNDED_AT_MS, 0L).takeIf { it > 0L }

    fun recordAppOpenShown(nowMs: Long) {
        preferences.edit().putLong(KEY_LAST_APP_OPEN_SHOWN_AT_MS, nowMs).apply()
    }

    fun getLastAppOpenShownAtMs(): Long? =
        preferences.getLong(KEY_LAST_APP_OPEN_SHOWN_AT_MS, 0L).takeIf { it > 0L }

    fun getLastInterstitialShownAtMs(): Long? =
        preferences.getLong(KEY_LAST_INTERSTITIAL_SHOWN_AT_MS, 0L).takeIf { it > 0L }

    /**
     * Also marks the session-entry placement as consumed, so that use case sees the show before
     * the timestamp is saved.
     */
    fun recordInterstitialShown(nowMs: Long) {
        sessionEntryPlacement.consume()
        preferences.edit().putLong(KEY_LAST_INTERSTITIAL_SHOWN_AT_MS, nowMs).apply()
    }

    /**
     * Each elapsed field is null when that ad was never shown. For example, a last interstitial at
     * 1000 with nowMs 61000 gives 60000.
     */
    fun buildEligibilitySnapshot(nowMs: Long): InterstitialEligibilitySnapshot = InterstitialEligibilitySnapshot(
        browseRouteTransitionsInSession = browseRouteTransitionsInSession,
        stationPlayStartsInSession = stationPlayStartsInSession,
        hasPlayback60SecondsInSession = hasPlayback60SecondsInSession,
        millisSinceLastInterstitialShown = getLastInterstitialShownAtMs()?.let { nowMs - it },
        millisSinceLastAppOpenShown = getLastAppOpenShownAtMs()?.let { nowMs - it },
    )

    companion object {
        private const val KEY_FIRST_FOREGROUND_AT_MS = "ads_first_foreground_at_ms"
        private const val KEY_LAST_APP_BACKGROUNDED_AT_MS = "ads_last_background_at_ms"
        private const val KEY_LAST_APP_OPEN_SHOWN_AT_MS = "ads_last_app_open_shown_at_ms"
        private const val KEY_LAST_INTERSTITIAL_SHOWN_AT_MS = "ads_last_interstitial_shown_at_ms"
    }
}
