/*
 * Pure decision helpers for periodic premium status checks and ad geo refreshes. The interval
 * helper picks a period from premium state; the due check and the delay helper compare elapsed
 * time against that period; the two resolvers map refresh outcomes to ad actions. A last-refresh
 * time of zero or below counts as never refreshed, so a refresh is due at once with no delay. No
 * helper keeps state, so callers must pass all timestamps in milliseconds from the same clock.
 */
package com.garrorel.pcradio

import com.garrorel.pcradio.data.network.AvailabilityCountryContext
import com.garrorel.pcradio.domain.ads.AdProviderKind
import com.garrorel.pcradio.domain.premium.PremiumPurchaseResult

internal fun isPremiumStatusRefreshDue(
    lastRefreshAtMs: Long,
    nowMs: Long,
    intervalMs: Long,
): Boolean {
    if (lastRefreshAtMs <= 0L) return true
    return nowMs - lastRefreshAtMs >= intervalMs
}

internal fun resolveNextPremiumStatusRefreshDelayMs(
    lastRefreshAtMs: Long,
    nowMs: Long,
    intervalMs: Long,
): Long {
    if (lastRefreshAtMs <= 0L) return 0L
    // Example: interval 3_600_000, last 1_000, now 601_000 gives elapsed 600_000 and a delay of
    // 3_000_000; a now earlier than last counts as zero elapsed, giving the full interval; an
    // overdue refresh yields 0.
    return (intervalMs - (nowMs - lastRefreshAtMs).coerceAtLeast(0L)).coerceAtLeast(0L)
}

internal fun resolvePremiumStatusRefreshAdsAction(
    refreshResult: PremiumPurchaseResult,
    hasActivePremium: Boolean,
): PremiumStatusRefreshAdsAction {
    // Active premium disables ads whatever the result, even after a failure.
    if (hasActivePremium) return PremiumStatusRefreshAdsAction.DISABLE_ADS
    return when (refreshResult) {
        is PremiumPurchaseResult.Failed -> PremiumStatusRefreshAdsAction.KEEP_CURRENT_ADS_STATE
        PremiumPurchaseResult.FlowLaunched,
        PremiumPurchaseResult.NoPurchasesFound,
        PremiumPurchaseResult.Restored -> PremiumStatusRefreshAdsAction.RECOMPUTE_ADS_AVAILABILITY
    }
}

// 12 hours with active premium, 1 hour otherwise.
internal fun resolvePremiumStatusRefreshIntervalMs(hasActivePremium: Boolean): Long {
    return if (hasActivePremium) 43_200_000L else 3_600_000L
}

internal fun resolveRuntimeAdGeoRefreshAdsAction(
    force: Boolean,
    reason: String,
    isPremiumActive: Boolean,
    isAdsDisabled: Boolean,
    previousProvider: AdProviderKind,
    resolvedProvider: AdProviderKind,
    previousAvailabilityContext: AvailabilityCountryContext,
    resolvedAvailabilityContext: AvailabilityCountryContext,
): RuntimeAdGeoRefreshAdsAction {
    // Only forced or foreground-triggered refreshes can change ads.
    if (!force && reason != "foreground") return RuntimeAdGeoRefreshAdsAction.SKIP
    if (isPremiumActive || isAdsDisabled) return RuntimeAdGeoRefreshAdsAction.SKIP
    if (resolvedProvider == AdProviderKind.UNRESOLVED) return RuntimeAdGeoRefreshAdsAction.SKIP
    // Nothing changed, so the existing ads stay as they are.
    if (previousProvider == resolvedProvider &&
        previousAvailabilityContext == resolvedAvailabilityContext
    ) {
        return RuntimeAdGeoRefreshAdsAction.SKIP
    }
    // The same provider with a new country context is rebuilt in place; otherwise the provider is
    // switched.
    return if (resolvedProvider == previousProvider) {
        RuntimeAdGeoRefreshAdsAction.RECREATE_CURRENT_PROVIDER
    } else {
        RuntimeAdGeoRefreshAdsAction.SWITCH_PROVIDER
    }
}
