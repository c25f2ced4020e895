/*
 * Sends Firebase Analytics events for app launch, screen and tab views, interstitial ad decisions,
 * retention notifications, station playback and station search. Each public log method picks an
 * event name and passes a lambda that fills a Bundle to the private logEvent. logEvent first reads
 * a Runtime memory snapshot and drops the event when heap headroom is too low. Otherwise it builds
 * the Bundle and hands it to FirebaseAnalytics, logging and swallowing an OutOfMemoryError or
 * RuntimeException. String parameters go through putSafeString, and nothing is kept between calls.
 */
package com.garrorel.pcradio.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.garrorel.pcradio.util.AppLog

// Skips analytics when the heap headroom left before maxMemory drops below minFreeBytes.
internal fun shouldSkipAnalyticsForMemory(
    snapshot: AnalyticsMemorySnapshot,
    minFreeBytes: Long = 16L * 1024L * 1024L
): Boolean {
    // Used heap is the allocated heap minus its free part. Headroom is the gap between maxMemory
    // and that, so heap the runtime could still grow into counts as available. For example, max
    // 256 MiB, total 250 MiB and free 5 MiB give used 245 MiB and available 11 MiB, which is under
    // the 16 MiB default, so the event is skipped.
    val usedBytes = (snapshot.totalMemoryBytes - snapshot.freeMemoryBytes).coerceAtLeast(0L)
    val availableBytes = (snapshot.maxMemoryBytes - usedBytes).coerceAtLeast(0L)

    // The comparison is strict, so exactly minFreeBytes of headroom still lets the event through.
    return availableBytes < minFreeBytes
}

/**
 * Null becomes an empty string, never null. Trimming happens before the length check, so
 * surrounding whitespace does not use up the 100-character cap. For example, a 130-character value
 * with no outer spaces keeps its first 100 characters.
 */
internal fun sanitizeAnalyticsString(value: String?): String {
    val sanitized = value.orEmpty().trim()

    return if (sanitized.length <= 100) {
        sanitized
    } else {
        sanitized.take(100)
    }
}

object AppAnalyticsTracker {
    fun currentMemorySnapshot(): AnalyticsMemorySnapshot {
        val runtime = Runtime.getRuntime()

        // The values are passed by position, so their order must match the AnalyticsMemorySnapshot
        // constructor. A new snapshot is read on every logEvent call.
        return AnalyticsMemorySnapshot(
            runtime.maxMemory(),
            runtime.totalMemory(),
            runtime.freeMemory()
        )
    }

    fun logAppOpenAdShown(context: Context) {
        logEvent(context, "ad_app_open_shown")
    }

    fun logFirstOpen(context: Context) {
        // The first-open event always carries the fixed screen name app_launch rather than a
        // caller value.
        logEvent(context, "first_open") {
            putSafeString("screen_name", "app_launch")
        }
    }

    fun logInterstitialEligible(
        context: Context,
        trigger: String,
        sourceRoute: String?,
        targetRoute: String?
    ) {
        logEvent(context, "ad_interstitial_eligible") {
            putSafeString("ad_trigger", trigger)
            putSafeString("ad_source_route", sourceRoute)
            putSafeString("ad_target_route", targetRoute)
        }
    }

    fun logInterstitialShown(
        context: Context,
        trigger: String,
        sourceRoute: String?,
        targetRoute: String?
    ) {
        logEvent(context, "ad_interstitial_shown") {
            putSafeString("ad_trigger", trigger)
            putSafeString("ad_source_route", sourceRoute)
            putSafeString("ad_target_route", targetRoute)
        }
    }

    fun logInterstitialSkipped(
        context: Context,
        trigger: String,
        sourceRoute: String?,
        targetRoute: String?,
        reason: String
    ) {
        // This event is the only interstitial event that also records why the ad was not shown.
        logEvent(context, "ad_interstitial_skipped") {
            putSafeString("ad_trigger", trigger)
            putSafeString("ad_reason", reason)
            putSafeString("ad_source_route", sourceRoute)
            putSafeString("ad_target_route", targetRoute)
        }
    }

    fun logRetentionNotificationOpened(
        context: Context,
        triggerStorageKey: String,
        factKey: String
    ) {
        logEvent(context, "retention_notification_opened") {
            putSafeString("retention_trigger", triggerStorageKey.trim())
            putSafeString("retention_fact_key", factKey.trim())
        }
    }

    fun logRetentionNotificationPlay60s(
        context: Context,
        triggerStorageKey: String,
        factKey: String,
        stationId: Int,
        stationName: String,
        playbackRequestId: Long,
        openTo60sMs: Long
    ) {
        logEvent(context, "retention_notification_play_60s") {
            putSafeString("retention_trigger", triggerStorageKey.trim())
            putSafeString("retention_fact_key", factKey.trim())
            putInt("station_id", stationId)
            putSafeString("station_name", stationName)
            putLong("playback_request_id", playbackRequestId)
            // A negative elapsed time is sent as 0, so the duration parameter is never below zero.
            putLong("retention_open_to_60s_ms", openTo60sMs.coerceAtLeast(0L))
        }
    }

    fun logRetentionNotificationPlayStart(
        context: Context,
        triggerStorageKey: String,
        factKey: String,
        stationId: Int,
        stationName: String,
        playbackRequestId: Long,
        isCastActive: Boolean,
        openToPlayMs: Long
    ) {
        logEvent(context, "retention_notification_play_start") {
            putSafeString("retention_trigger", triggerStorageKey.trim())
            putSafeString("retention_fact_key", factKey.trim())
            putInt("station_id", stationId)
            putSafeString("station_name", stationName)
            putLong("playback_request_id", playbackRequestId)
            putBoolean("is_cast_active", isCastActive)
            // As in the 60-second event, a negative open-to-play time is clamped to 0.
            putLong("retention_open_to_play_ms", openToPlayMs.coerceAtLeast(0L))
        }
    }

    fun logRetentionNotificationShown(
        context: Context,
        triggerStorageKey: String,
        factKey: String
    ) {
        logEvent(context, "retention_notification_shown") {
            putSafeString("retention_trigger", triggerStorageKey.trim())
            putSafeString("retention_fact_key", factKey.trim())
        }
    }

    fun logScreenView(context: Context, screenName: String, screenRoute: String) {
        // This uses Firebase's standard screen_view event. The same screenName is sent as both the
        // screen name and the screen class.
        logEvent(context, FirebaseAnalytics.Event.SCREEN_VIEW) {
            putSafeString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            putSafeString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName)
            putSafeString("screen_route", screenRoute)
        }
    }

    fun logStationPlay60s(
        context: Context,
        stationId: Int,
        stationName: String,
        playbackRequestId: Long
    ) {
        logEvent(context, "station_play_60s") {
            putInt("station_id", stationId)
            putSafeString("station_name", stationName)
            putLong("playback_request_id", playbackRequestId)
        }
    }

    fun logStationPlayError(
        context: Context,
        stationId: Int,
        stationName: String,
        playbackRequestId: Long,
        errorCode: Int,
        errorMessage: String
    ) {
        logEvent(context, "station_play_error") {
            putInt("station_id", stationId)
            putSafeString("station_name", stationName)
            putLong("playback_request_id", playbackRequestId)
            putInt("error_code", errorCode)
            putSafeString("error_message", errorMessage)
        }
    }

    fun logStationPlayStart(
        context: Context,
        stationId: Int,
        stationName: String,
        playbackRequestId: Long,
        isCastActive: Boolean
    ) {
        logEvent(context, "station_play_start") {
            putInt("station_id", stationId)
            putSafeString("station_name", stationName)
            putLong("playback_request_id", playbackRequestId)
            putBoolean("is_cast_active", isCastActive)
        }
    }

    fun logStationSearch(
        context: Context,
        searchTerm: String,
        hasResults: Boolean
    ) {
        val sanitizedSearchTerm = searchTerm.trim()
        // A blank or whitespace-only term logs nothing, and the memory check is never reached.
        if (sanitizedSearchTerm.isEmpty()) return

        logEvent(context, "station_search") {
            putSafeString(FirebaseAnalytics.Param.SEARCH_TERM, sanitizedSearchTerm)
            // The result is sent twice, once as a found/not_found string and once as a boolean.
            putSafeString("search_result_status", if (hasResults) "found" else "not_found")
            putBoolean("search_has_results", hasResults)
        }
    }

    fun logTabView(context: Context, screenName: String, tabName: String) {
        logEvent(context, "screen_tab_view") {
            putSafeString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
            putSafeString(FirebaseAnalytics.Param.SCREEN_CLASS, screenName)
            putSafeString("tab_name", tabName)
        }
    }

    private fun logEvent(
        context: Context,
        eventName: String,
        putParams: (Bundle.() -> Unit)? = null
    ) {
        // The check runs before any Bundle is built. A skipped event leaves no log entry, unlike
        // the failures caught below.
        if (shouldSkipAnalyticsForMemory(currentMemorySnapshot())) {
            return
        }

        try {
            val params = Bundle().apply {
                // With no putParams lambda, as in logAppOpenAdShown, the event is sent with an
                // empty Bundle.
                putParams?.invoke(this)
            }

            // The application context, not the passed context itself, is given to
            // FirebaseAnalytics.getInstance.
            FirebaseAnalytics.getInstance(context.applicationContext).logEvent(eventName, params)
        } catch (throwable: OutOfMemoryError) {
            AppLog.w("PCRadioAnalytics", "Skipped analytics event due to low memory: $eventName", throwable)
        } catch (throwable: RuntimeException) {
            AppLog.w("PCRadioAnalytics", "Skipped analytics event after Firebase error: $eventName", throwable)
        }
    }

    /**
     * Every string parameter in this object goes through here, so a null or blank value is stored
     * as a trimmed string of at most 100 characters instead of being left out.
     */
    private fun Bundle.putSafeString(key: String, value: String?) {
        putString(key, sanitizeAnalyticsString(value))
    }

}
