/*
 * Picks the retention notification slot that is due now, from the time elapsed since the last
 * listening or, failing that, the last app open. Inactivity repeats in cycles of 18 units. Offsets
 * at 3, 6 and 12 units into a cycle choose triggers, and the start of each later cycle uses the
 * country trigger.
 */
package com.garrorel.pcradio.domain.retention

class ResolveRetentionNotificationSlotUseCase {
    operator fun invoke(
        nowMs: Long,
        state: RetentionNotificationState,
        unitMs: Long
    ): RetentionNotificationSlot? {
        // Throws unless the unit lies between one millisecond and one day.
        require(unitMs in 1L..86_400_000L)
        val activityAnchor = state.lastListeningAtMs.takeIf { it > 0L } ?: state.lastAppOpenAtMs
        if (activityAnchor <= 0L || nowMs <= activityAnchor) return null
        val elapsedMs = nowMs - activityAnchor
        val inactiveCycleMs = 18L * unitMs
        val inactiveCycles = elapsedMs / inactiveCycleMs
        val elapsedInCycleMs = elapsedMs % inactiveCycleMs
        // Takes the latest offset already reached. With hour units and 40 h elapsed, the time is 4
        // h into the third cycle, so the 3 h offset gives a slot at 39 h.
        val dueOffset = OFFSETS.lastOrNull { (inactiveUnits, _) ->
            elapsedInCycleMs >= inactiveUnits * unitMs
        }
        val deliveryOffsetMs: Long
        val trigger: RetentionNotificationTrigger
        if (dueOffset != null) {
            deliveryOffsetMs = inactiveCycles * inactiveCycleMs + dueOffset.first * unitMs
            trigger = dueOffset.second
        } else {
            // Less than three units into the first cycle, nothing is due yet.
            if (inactiveCycles == 0L) return null
            deliveryOffsetMs = inactiveCycles * inactiveCycleMs
            trigger = RetentionNotificationTrigger.NEW_STATIONS_IN_USER_COUNTRY
        }
        val slotAtMs = activityAnchor + deliveryOffsetMs
        // A send at or after this slot means it was already delivered.
        if (state.lastNotificationSentAtMs >= slotAtMs) return null

        // Keep a minimum gap after the last sent notification.
        val repeatCooldownMs = 3L * unitMs
        val lastSentAtMs = state.lastNotificationSentAtMs
        if (lastSentAtMs > 0L && nowMs - lastSentAtMs < repeatCooldownMs) return null
        return RetentionNotificationSlot(trigger = trigger, dueAtMs = slotAtMs)
    }

    private companion object {
        val OFFSETS = listOf(
            3L to RetentionNotificationTrigger.RESUME_LAST_FAVORITE,
            6L to RetentionNotificationTrigger.PERSONALIZED_RECOMMENDATION_FROM_HISTORY,
            12L to RetentionNotificationTrigger.NEW_STATIONS_IN_FAVORITE_FILTERS
        )
    }
}
