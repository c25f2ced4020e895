/*
 * Pure rules over PremiumPromoHistory. Callers pass the current time and store the copy that comes
 * back, so the class holds no state.
 */
package com.garrorel.pcradio.domain.premium

/**
 * When the premium promo card shows: never to premium users, and not while a postponement runs.
 * Dismissing it hides it longer with every dismissal; opening the plans hides it for a day.
 */
class ResolvePremiumPromoPolicyUseCase {
    fun isVisible(history: PremiumPromoHistory, isPremiumActive: Boolean, nowMillis: Long): Boolean =
        !isPremiumActive && nowMillis >= history.hiddenUntilMillis

    fun postpone(history: PremiumPromoHistory, openedPlans: Boolean, nowMillis: Long): PremiumPromoHistory =
        if (openedPlans) {
            // Opening the plans does not count as a dismissal, so the dismissal count is left
            // unchanged.
            history.copy(hiddenUntilMillis = nowMillis + DayMillis)
        } else {
            val dismissals = history.dismissals + 1
            // The list index is clamped to its last entry. The first dismissal hides the promo for
            // 3 days, the second for 7, the third for 14, and every later one for 30; for example,
            // 5 dismissals give min(5,4)-1 = 3, which is 30 days.
            history.copy(
                dismissals = dismissals,
                hiddenUntilMillis = nowMillis + DayMillis * DismissalDays[minOf(dismissals, DismissalDays.size) - 1],
            )
        }

    /**
     * A fresh install waits a few days after installation before the first promo; an update to a
     * new version keeps the history it had.
     */
    fun initializeVersion(
        history: PremiumPromoHistory,
        previousVersion: Int?,
        currentVersion: Int,
        isUpdate: Boolean,
        installedAtMillis: Long,
    ): PremiumPromoHistory {
        // When the stored version is the same as the current one or newer, the history is left as
        // it is.
        if (previousVersion != null && previousVersion >= currentVersion) return history
        // Any earlier version, or the update flag, also keeps the history; only a run with no
        // previous version and no update reaches the first-show delay.
        if (previousVersion != null || isUpdate) return history
        // maxOf keeps a stored hiddenUntil that is later than install time plus 3 days.
        return history.copy(
            hiddenUntilMillis = maxOf(history.hiddenUntilMillis, installedAtMillis + DayMillis * FirstShowDelayDays),
        )
    }

    private companion object {
        /**
         * One day in milliseconds, which is 86,400,000.
         */
        const val DayMillis = 24L * 60 * 60 * 1000
        const val FirstShowDelayDays = 3L
        /**
         * Days hidden for each dismissal count. postpone indexes this list, so it must not be
         * empty.
         */
        val DismissalDays = listOf(3L, 7L, 14L, 30L)
    }
}
