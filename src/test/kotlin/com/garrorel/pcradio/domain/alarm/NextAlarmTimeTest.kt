/*
 * Checks the next-alarm calculator against a fixed Wednesday noon. It takes the current time, an
 * hour, a minute and a set of ISO weekdays (1 Monday to 7 Sunday). An empty set means a one-shot
 * alarm at the next occurrence of that time, and a non-empty set picks the nearest listed weekday.
 */
package com.garrorel.pcradio.domain.alarm

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.LocalDateTime

class NextAlarmTimeTest {
    private val next = CalculateNextAlarmDateTimeUseCase()

    // 2026-12-16 is a Wednesday (ISO day 3).
    private val wednesdayNoon = LocalDateTime.of(2026, 12, 16, 12, 0)

    @Test
    fun oneShotAlarmRunsTodayOrTomorrow() {
        assertEquals(LocalDateTime.of(2026, 12, 16, 13, 30), next(wednesdayNoon, 13, 30, emptySet()))
        assertEquals(LocalDateTime.of(2026, 12, 17, 7, 0), next(wednesdayNoon, 7, 0, emptySet()))
        // An alarm for exactly the current minute still counts as due, so it returns now rather
        // than tomorrow.
        assertEquals(wednesdayNoon, next(wednesdayNoon, 12, 0, emptySet()))
        // Hour 24 is out of range, so no time comes back.
        assertNull(next(wednesdayNoon, 24, 0, emptySet()))
    }

    @Test
    fun repeatingAlarmTakesTheNearestRepeatDay() {
        // Monday and Friday from Wednesday noon: Friday comes first.
        assertEquals(LocalDateTime.of(2026, 12, 18, 7, 0), next(wednesdayNoon, 7, 0, setOf(1, 5)))
        // Wednesday only, time already passed: a week later.
        assertEquals(LocalDateTime.of(2026, 12, 23, 7, 0), next(wednesdayNoon, 7, 0, setOf(3)))
        // Wednesday only, later today.
        assertEquals(LocalDateTime.of(2026, 12, 16, 18, 0), next(wednesdayNoon, 18, 0, setOf(3)))
        // Sunday (7) wraps into next week's start.
        assertEquals(LocalDateTime.of(2026, 12, 20, 7, 0), next(wednesdayNoon, 7, 0, setOf(7)))
    }
}
