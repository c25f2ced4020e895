/*
 * Returns the given resolved country unchanged, or null when given null; nothing is looked up or
 * suspended.
 */
package com.garrorel.pcradio.ui.screens.carmode

import com.garrorel.pcradio.domain.recommendations.ResolveCarRecommendedFilterUseCase

internal suspend fun resolveUserCountry(
    resolvedUserCountry: ResolveCarRecommendedFilterUseCase.ResolvedCountry?
): ResolveCarRecommendedFilterUseCase.ResolvedCountry? = resolvedUserCountry
