/*
 * Computes the next time an alarm fires at or after a given moment, or returns null when the hour
 * or minute is out of range. With no repeat days, it uses today at the given time, or tomorrow if
 * that time has already passed. With repeat days, each day gives one candidate within the coming
 * week, and the candidate with the smallest positive delay wins.
 */
package com.garrorel.pcradio.domain.alarm

import java.time.Duration
import java.time.LocalDateTime

/**
 * Вычисляет ближайшую дату и время срабатывания будильника.
 */
class CalculateNextAlarmDateTimeUseCase {

    operator fun invoke(
        from: LocalDateTime,
        hour: Int,
        minute: Int,
        repeatDays: Set<Int>
    ): LocalDateTime? {
        if (hour !in 0..23 || minute !in 0..59) return null

        if (repeatDays.isEmpty()) {
            val candidate = from
                .withHour(hour)
                .withMinute(minute)
                .withSecond(0)
                .withNano(0)

            // A candidate equal to from, with seconds zeroed, is kept, so a one-shot alarm set for
            // exactly now returns from itself.
            return if (candidate.isBefore(from)) candidate.plusDays(1) else candidate
        }

        val currentDay = from.dayOfWeek.value

        return repeatDays.mapNotNull { day ->
            val candidate = from
                .withHour(hour)
                .withMinute(minute)
                .withSecond(0)
                .withNano(0)

            // Example: from Friday (5) to Monday (1), (1-5+7)%7 gives 3 days ahead. On the same
            // day, a time that has already passed jumps ahead 7 days instead.
            val dayDiff = (day - currentDay + 7) % 7
            val targetDay = if (dayDiff == 0 && candidate.isBefore(from)) {
                7
            } else {
                dayDiff
            }.toLong()

            val dateTime = candidate.plusDays(targetDay)
            val delay = Duration.between(from, dateTime).toMillis()

            // A zero delay drops that day, so a repeat alarm set for exactly this instant on its
            // only day yields null.
            if (delay in 1 until Long.MAX_VALUE) dateTime to delay else null
        }.minByOrNull { it.second }?.first
    }
}
