/*
 * Checks which retention notification, if any, the candidate resolver picks at a given time after
 * the last listening session. A fake signal source supplies a favourite to resume, one favourite
 * filter now at 13 stations and a personalized recommendation. Each test varies the time, the
 * last-sent time, the eligible triggers or the stored filter snapshot. The default time zone is
 * pinned to UTC so that times of day, and with them the quiet window, are the same on every
 * machine.
 */
package com.garrorel.pcradio.domain.retention

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import java.util.TimeZone

class RetentionTriggerTest {
    private val day = 86_400_000L
    private val hour = 3_600_000L
    /**
     * listenedAt is a whole number of days, so adding n hours lands on hour n of a UTC day.
     */
    private val listenedAt = 1_000L * day // midnight UTC
    private val all = RetentionNotificationTrigger.entries.toSet()
    private lateinit var savedZone: TimeZone

    /**
     * The resume signal is mutable so a test can remove it; the country signal is always absent
     * here.
     */
    private val signals = object : RetentionNotificationSignalSource {
        var resume: ResumeLastFavoriteSignal? = ResumeLastFavoriteSignal(5, "Jazz FM")
        var filters = listOf(FavoriteFilterSignal("genre", 7, "Jazz", 13))
        override suspend fun getPersonalizedRecommendationSignal(languageTag: String) =
            PersonalizedRecommendationSignal("genre", 7, "Jazz", factKey = "history:genre:7")
        override suspend fun getResumeLastFavoriteSignal() = resume
        override suspend fun getFavoriteFilterSignals(languageTag: String) = filters
        override suspend fun getUserCountryNewStationsSignal(languageTag: String): UserCountryNewStationsSignal? = null
    }
    private val candidate = ResolveRetentionNotificationCandidateUseCase(signals)

    /**
     * The stored snapshot gives filter genre:7 filterCount stations. The signal reports 13, so the
     * default of 10 shows a growth of 3.
     */
    private fun state(lastSentAtMs: Long = 0L, filterCount: Int = 10) = RetentionNotificationState(
        lastAppOpenAtMs = 0L,
        lastListeningAtMs = listenedAt,
        lastNotificationSentAtMs = lastSentAtMs,
        lastSentAtByTrigger = emptyMap(),
        lastDeliveredFactByTrigger = emptyMap(),
        favoriteFilterCatalogSnapshots = mapOf("genre:7" to RetentionFavoriteFilterCatalogSnapshot("genre", 7, "Jazz", filterCount, 1L)),
        lastCountryCatalogSnapshot = null,
    )

    /**
     * Runs the suspend resolver on the test thread and keeps only its decision, which is null when
     * nothing is chosen.
     */
    private fun decide(
        nowMs: Long,
        state: RetentionNotificationState = state(),
        eligible: Set<RetentionNotificationTrigger> = all,
        bypassQuietWindow: Boolean = false,
    ) = runBlocking { candidate(nowMs, "en", state, eligible, day, bypassQuietWindow) }.decision

    @Before
    fun useUtc() {
        // Saves the default zone so it can be restored after each test.
        savedZone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    @After
    fun restoreZone() = TimeZone.setDefault(savedZone)

    @Test
    fun slotDayPicksTheTriggerAndQuietHoursHoldItBack() {
        // Three days after listening, at noon, the resume trigger fires, and its fact key names
        // station 5.
        val resume = decide(listenedAt + 3 * day + 12 * hour)
        assertEquals(RetentionNotificationTrigger.RESUME_LAST_FAVORITE, resume?.trigger)
        assertEquals("station:5", resume?.factKey)
        assertEquals(
            RetentionNotificationTrigger.PERSONALIZED_RECOMMENDATION_FROM_HISTORY,
            decide(listenedAt + 7 * day + 12 * hour)?.trigger,
        )
        // Day 2 gives no decision at noon, while days 3, 7 and 12 do.
        assertNull(decide(listenedAt + 2 * day + 12 * hour))
        // 22:00 and 08:00 are quiet; the bypass lets it through.
        assertNull(decide(listenedAt + 3 * day + 22 * hour))
        assertNull(decide(listenedAt + 4 * day + 8 * hour))
        assertEquals(
            RetentionNotificationTrigger.RESUME_LAST_FAVORITE,
            decide(listenedAt + 3 * day + 22 * hour, bypassQuietWindow = true)?.trigger,
        )
    }

    @Test
    fun sentSlotsCooldownAndIneligibleTriggersGiveNothing() {
        val now = listenedAt + 3 * day + 12 * hour
        // A notification already sent on day 3 uses up that day's slot.
        assertNull(decide(now, state(lastSentAtMs = listenedAt + 3 * day)))
        // A send on day 5 still blocks day 7, two days later.
        assertNull(decide(listenedAt + 7 * day + 12 * hour, state(lastSentAtMs = listenedAt + 5 * day)))
        assertNull(decide(now, eligible = all - RetentionNotificationTrigger.RESUME_LAST_FAVORITE))
    }

    @Test
    fun favoriteFilterGrowthIsReportedAndEmptyResumeFallsBackToPersonalized() {
        // On day 12 the filter has grown from 10 to 13 stations, so the filter trigger wins, and
        // its fact key carries the new count.
        val growth = decide(listenedAt + 12 * day + 12 * hour) as RetentionNotificationDecision.NewStationsInFavoriteFilter
        assertEquals(3, growth.delta)
        assertEquals("filter:genre:7:count:13", growth.factKey)
        // With the snapshot already at 13 there is no growth, so day 12 falls back to resuming the
        // favourite.
        assertEquals(
            RetentionNotificationTrigger.RESUME_LAST_FAVORITE,
            decide(listenedAt + 12 * day + 12 * hour, state(filterCount = 13))?.trigger,
        )
        // With no favourite to resume, day 3 picks the personalized recommendation instead.
        signals.resume = null
        assertEquals(
            RetentionNotificationTrigger.PERSONALIZED_RECOMMENDATION_FROM_HISTORY,
            decide(listenedAt + 3 * day + 12 * hour)?.trigger,
        )
    }
}
