/*
 * Fetches promo apps for a locale and narrows them to the menu's visible set, with fetch failures
 * reported and treated as no promos.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.data.api.PCRadioApi
import com.garrorel.pcradio.data.api.PromoAppDto
import kotlin.random.Random

internal suspend fun loadPromoAppsForMenu(
    api: PCRadioApi,
    locale: String,
): List<PromoAppDto> = api.getPromos(locale).results

internal suspend fun loadVisiblePromoAppsForMenu(
    locale: String,
    loadPromos: suspend (String) -> List<PromoAppDto>,
    random: Random = Random.Default,
    onLoadFailed: (Throwable) -> Unit = {},
): List<PromoAppDto> = resolveVisiblePromoAppsForMenu(
    runCatching {
        // Any throw goes to onLoadFailed; the empty fallback then yields an empty menu.
        loadPromos(locale)
    }.onFailure(onLoadFailed)
        .getOrDefault(emptyList()),
    random,
)

// Keeps promos with both a text and a package link; at most five, picked at random.
internal fun resolveVisiblePromoAppsForMenu(promoApps: List<PromoAppDto>, random: Random): List<PromoAppDto> {
    val eligible = promoApps.filter { !it.short_text.isNullOrBlank() && !it.package_link.isNullOrBlank() }
    // Five or fewer eligible keep their order and leave random unused; seven yield five shuffled.
    return if (eligible.size > 5) eligible.shuffled(random).take(5) else eligible
}
