/*
 * Picks the retention notification to show at a given moment and the catalog snapshots to save
 * with it. The invoke operator gets the scheduled trigger from the slot use case. It keeps that
 * trigger only if it is eligible and, unless bypass is allowed, outside the quiet window. It then
 * reads signals from signalSource and builds a decision for that trigger. If that yields nothing,
 * resolveFallback tries resume and then personalized. Counts in the returned snapshots are
 * compared against whatever snapshots the next call's state holds, so a held-back snapshot keeps a
 * growth announceable.
 */
package com.garrorel.pcradio.domain.retention

import java.time.Instant
import java.time.ZoneId

/**
 * signalSource is the only dependency; every signal except the resume one is fetched by userKey.
 */
class ResolveRetentionNotificationCandidateUseCase(
    val signalSource: RetentionNotificationSignalSource
) {
    suspend operator fun invoke(
        epochMillis: Long,
        userKey: String,
        state: RetentionNotificationState,
        eligibleTriggers: Set<RetentionNotificationTrigger>,
        unitMs: Long,
        allowQuietWindowBypass: Boolean
    ): RetentionNotificationEvaluation {
        // A non-positive time returns an evaluation built from its defaults before any slot or
        // signal is read.
        if (epochMillis <= 0L) {
            return RetentionNotificationEvaluation()
        }

        // A new slot use case is made on each call; a null slot leaves weeklyTrigger null.
        val weeklySlot = ResolveRetentionNotificationSlotUseCase().invoke(
            nowMs = epochMillis,
            state = state,
            unitMs = unitMs
        )
        // At 23:00 local time with bypass off, an eligible trigger is still dropped here, so no
        // decision or fallback follows.
        val weeklyTrigger = weeklySlot
            ?.trigger
            ?.takeIf { trigger ->
                eligibleTriggers.contains(trigger) &&
                    (allowQuietWindowBypass || !isInsideQuietWindow(epochMillis))
            }
        // Fallback runs only when a trigger passed the checks but produced no decision; without a
        // trigger the decision stays null.
        val allowOnlyServiceFallback = weeklyTrigger != null

        // Filter signals are fetched on every call, whatever the trigger, so their snapshots are
        // refreshed each time.
        val favoriteFilterSignals = signalSource.getFavoriteFilterSignals(userKey)
        val refreshedFavoriteFilterCatalogSnapshots = favoriteFilterSignals.map { signal ->
            RetentionFavoriteFilterCatalogSnapshot(
                filterType = signal.filterType,
                filterId = signal.filterId,
                filterName = signal.filterName,
                stationsCount = signal.stationsCount,
                recordedAtMs = epochMillis
            )
        }

        // Filters with no stored snapshot under "type:id" are skipped, so a filter's first
        // sighting only sets a baseline. With a stored count of 10 and a current count of 13, the
        // delta is 3. The first candidate in signal order whose factKey differs from the last
        // delivered one wins.
        val newStationsInFavoriteFilters = if (weeklyTrigger == RetentionNotificationTrigger.NEW_STATIONS_IN_FAVORITE_FILTERS) {
            favoriteFilterSignals
                .asSequence()
                .mapNotNull { signal ->
                    val previousSnapshot = state.favoriteFilterCatalogSnapshots["${signal.filterType}:${signal.filterId}"]
                        ?: return@mapNotNull null
                    val newStationsCount = signal.stationsCount - previousSnapshot.stationsCount
                    if (newStationsCount <= 0) {
                        null
                    } else {
                        RetentionNotificationDecision.NewStationsInFavoriteFilter(
                            filterType = signal.filterType,
                            filterId = signal.filterId,
                            filterName = signal.filterName,
                            delta = newStationsCount,
                            stationsCount = signal.stationsCount
                        )
                    }
                }
                .firstOrNull { candidate ->
                    candidate.factKey != state.lastDeliveredFactByTrigger[RetentionNotificationTrigger.NEW_STATIONS_IN_FAVORITE_FILTERS]
                }
        } else {
            null
        }

        // When this trigger can fire, a growth that was not announced keeps its old stored count
        // so it can be announced later. Otherwise every refreshed snapshot is stored as is.
        val favoriteFilterCountPatch = if (RetentionNotificationTrigger.NEW_STATIONS_IN_FAVORITE_FILTERS in eligibleTriggers) {
            retainPendingFavoriteFilterSnapshots(
                refreshedSnapshots = refreshedFavoriteFilterCatalogSnapshots,
                state = state,
                selectedDecision = newStationsInFavoriteFilters
            )
        } else {
            refreshedFavoriteFilterCatalogSnapshots
        }

        // A null country signal means no country snapshot is stored on this call.
        val userCountrySignal = signalSource.getUserCountryNewStationsSignal(userKey)
        val countryCatalogSnapshotToStore = userCountrySignal?.let { signal ->
            RetentionCountryCatalogSnapshot(
                countryId = signal.countryId,
                stationsCount = signal.stationsCount,
                recordedAtMs = epochMillis
            )
        }
        val previousCountrySnapshot = state.lastCountryCatalogSnapshot
        // A candidate needs the same country id and a strictly larger count: 40 then 45 gives
        // delta 5. It is dropped if its factKey equals the last one delivered for this trigger.
        val newStationsInUserCountry = if (weeklyTrigger == RetentionNotificationTrigger.NEW_STATIONS_IN_USER_COUNTRY) {
            if (userCountrySignal == null || previousCountrySnapshot == null) {
                null
            } else if (previousCountrySnapshot.countryId != userCountrySignal.countryId) {
                null
            } else if (userCountrySignal.stationsCount <= previousCountrySnapshot.stationsCount) {
                null
            } else {
                RetentionNotificationDecision.NewStationsInUserCountry(
                    countryId = userCountrySignal.countryId,
                    countryName = userCountrySignal.countryName,
                    delta = userCountrySignal.stationsCount - previousCountrySnapshot.stationsCount,
                    stationsCount = userCountrySignal.stationsCount
                )
            }?.takeIf { candidate ->
                candidate.factKey != state.lastDeliveredFactByTrigger[RetentionNotificationTrigger.NEW_STATIONS_IN_USER_COUNTRY]
            }
        } else {
            null
        }

        // A grown country catalog is only stored once its new stations were announced or can't be announced.
        val countryCatalogSnapshotPatch = when {
            countryCatalogSnapshotToStore == null -> null
            // These are baseline cases: a first snapshot, a changed country, or an unchanged or
            // lower count. The new snapshot is stored at once.
            previousCountrySnapshot == null ||
                previousCountrySnapshot.countryId != countryCatalogSnapshotToStore.countryId ||
                countryCatalogSnapshotToStore.stationsCount <= previousCountrySnapshot.stationsCount -> countryCatalogSnapshotToStore
            // Growth that this trigger can never announce is stored right away.
            RetentionNotificationTrigger.NEW_STATIONS_IN_USER_COUNTRY !in eligibleTriggers -> countryCatalogSnapshotToStore
            newStationsInUserCountry != null -> countryCatalogSnapshotToStore
            // Growth already delivered at exactly this count is stored. Otherwise null keeps the
            // old snapshot. For example, with 40 stored, 45 seen and a resume trigger, nothing is
            // stored and the delta of 5 survives.
            state.lastDeliveredFactByTrigger[RetentionNotificationTrigger.NEW_STATIONS_IN_USER_COUNTRY] ==
                "country:${countryCatalogSnapshotToStore.countryId}:count:${countryCatalogSnapshotToStore.stationsCount}" -> countryCatalogSnapshotToStore
            else -> null
        }

        // The personalized signal is read only for this trigger, and its factKey is not checked
        // against earlier deliveries.
        val personalized = if (weeklyTrigger == RetentionNotificationTrigger.PERSONALIZED_RECOMMENDATION_FROM_HISTORY) {
            signalSource.getPersonalizedRecommendationSignal(userKey)?.let { signal ->
                RetentionNotificationDecision.PersonalizedRecommendationFromHistory(
                    filterType = signal.filterType,
                    filterId = signal.filterId,
                    filterName = signal.filterName,
                    countryId = signal.countryId,
                    countryName = signal.countryName,
                    factKey = signal.factKey
                )
            }
        } else {
            null
        }

        // The resume signal is read only for this trigger and has no duplicate check against
        // earlier deliveries.
        val resume = if (weeklyTrigger == RetentionNotificationTrigger.RESUME_LAST_FAVORITE) {
            signalSource.getResumeLastFavoriteSignal()?.let { signal ->
                RetentionNotificationDecision.ResumeLastFavorite(
                    stationId = signal.stationId,
                    stationName = signal.stationName
                )
            }
        } else {
            null
        }

        // The else branch covers a null trigger and any trigger not listed here.
        val weeklyDecision = when (weeklyTrigger) {
            RetentionNotificationTrigger.RESUME_LAST_FAVORITE -> resume
            RetentionNotificationTrigger.PERSONALIZED_RECOMMENDATION_FROM_HISTORY -> personalized
            RetentionNotificationTrigger.NEW_STATIONS_IN_FAVORITE_FILTERS -> newStationsInFavoriteFilters
            RetentionNotificationTrigger.NEW_STATIONS_IN_USER_COUNTRY -> newStationsInUserCountry
            else -> null
        }

        // The scheduled trigger's decision wins; the fallback is asked only when it is null.
        val decision = weeklyDecision ?: if (allowOnlyServiceFallback) {
            resolveFallback(
                weeklyTrigger = weeklyTrigger,
                eligibleTriggers = eligibleTriggers,
                userKey = userKey
            )
        } else {
            null
        }

        return RetentionNotificationEvaluation(
            decision = decision,
            countrySnapshotToPersist = countryCatalogSnapshotPatch,
            favoriteFilterSnapshotsToPersist = favoriteFilterCountPatch
        )
    }

    // Notifications are held back before 9:00 and from 22:00 local time.
    fun isInsideQuietWindow(epochMillis: Long): Boolean {
        // The system default zone is used, so the answer follows the device's time zone. 8:59 and
        // 22:00 are quiet, while 9:00 and 21:59 are not.
        val hour = Instant.ofEpochMilli(epochMillis)
            .atZone(ZoneId.systemDefault())
            .hour
        return hour < 9 || hour >= 22
    }

    /**
     * Resume is tried before personalized, and the first non-null result is returned. A trigger
     * that already failed as the scheduled one is not asked again. Neither favorite-filter nor
     * country triggers are used as fallbacks.
     */
    suspend fun resolveFallback(
        weeklyTrigger: RetentionNotificationTrigger?,
        eligibleTriggers: Set<RetentionNotificationTrigger>,
        userKey: String
    ): RetentionNotificationDecision? {
        if (
            weeklyTrigger != RetentionNotificationTrigger.RESUME_LAST_FAVORITE &&
            RetentionNotificationTrigger.RESUME_LAST_FAVORITE in eligibleTriggers
        ) {
            // Resume is offered only when its trigger is eligible and is not the one that already
            // failed.
            resolveResume()?.let { return it }
        }

        if (
            weeklyTrigger != RetentionNotificationTrigger.PERSONALIZED_RECOMMENDATION_FROM_HISTORY &&
            RetentionNotificationTrigger.PERSONALIZED_RECOMMENDATION_FROM_HISTORY in eligibleTriggers
        ) {
            // Personalized is tried only if resume was skipped or returned null.
            resolvePersonalized(userKey)?.let { return it }
        }

        return null
    }

    /**
     * The signal is mapped as in invoke, with the signal's factKey carried over unchanged.
     */
    suspend fun resolvePersonalized(userKey: String): RetentionNotificationDecision? {
        return signalSource.getPersonalizedRecommendationSignal(userKey)
            ?.let { signal ->
                RetentionNotificationDecision.PersonalizedRecommendationFromHistory(
                    filterType = signal.filterType,
                    filterId = signal.filterId,
                    filterName = signal.filterName,
                    countryId = signal.countryId,
                    countryName = signal.countryName,
                    factKey = signal.factKey
                )
            }
    }

    /**
     * Returns null when there is no resume signal; the station id and name are copied from the
     * signal.
     */
    suspend fun resolveResume(): RetentionNotificationDecision.ResumeLastFavorite? {
        return signalSource.getResumeLastFavoriteSignal()
            ?.let { signal ->
                RetentionNotificationDecision.ResumeLastFavorite(
                    stationId = signal.stationId,
                    stationName = signal.stationName
                )
            }
    }

    // Keeps the stored count for filters whose new stations have not been announced yet.
    fun retainPendingFavoriteFilterSnapshots(
        refreshedSnapshots: List<RetentionFavoriteFilterCatalogSnapshot>,
        state: RetentionNotificationState,
        selectedDecision: RetentionNotificationDecision.NewStationsInFavoriteFilter?
    ): List<RetentionFavoriteFilterCatalogSnapshot> {
        // This is the fact last delivered for this trigger, used to tell announced growth from
        // pending growth.
        val lastSeenFactKey = state.lastDeliveredFactByTrigger[RetentionNotificationTrigger.NEW_STATIONS_IN_FAVORITE_FILTERS]
        // A filter with no stored snapshot, or with no growth, takes the refreshed snapshot.
        return refreshedSnapshots.map { refreshedSnapshot ->
            val persistedSnapshot = state.favoriteFilterCatalogSnapshots[refreshedSnapshot.key] ?: return@map refreshedSnapshot
            if (refreshedSnapshot.stationsCount <= persistedSnapshot.stationsCount) {
                return@map refreshedSnapshot
            }

            // The candidate is rebuilt exactly as invoke builds it, so its factKey can be
            // compared.
            val pendingCandidate = RetentionNotificationDecision.NewStationsInFavoriteFilter(
                filterType = refreshedSnapshot.filterType,
                filterId = refreshedSnapshot.filterId,
                filterName = refreshedSnapshot.filterName,
                delta = refreshedSnapshot.stationsCount - persistedSnapshot.stationsCount,
                stationsCount = refreshedSnapshot.stationsCount
            )
            // Growth that is selected now or was already delivered stores the new count. Otherwise
            // the stored snapshot is kept. For example, with 10 stored, 13 seen and another filter
            // selected, 10 stays, so a later call still finds the growth.
            if (pendingCandidate.factKey == selectedDecision?.factKey || pendingCandidate.factKey == lastSeenFactKey) {
                refreshedSnapshot
            } else {
                persistedSnapshot
            }
        }
    }
}
