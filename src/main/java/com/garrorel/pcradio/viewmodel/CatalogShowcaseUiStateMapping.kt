/*
 * Maps a catalog showcase snapshot into screen state and builds its short language list. toUiState
 * copies each section's items and totals and sends languages through buildCatalogLanguagePreview.
 * That function normalizes codes with normalizeCatalogLanguageCode, drops repeats and lists the
 * interface language first.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.catalog.CatalogLanguagePreview
import com.garrorel.pcradio.domain.catalog.CatalogShowcaseSnapshot

/**
 * Both loading flags are false because a snapshot is complete. Genres take their count from
 * catalogTotal while the other sections use total, and new and popular-by-rating stations carry no
 * count.
 */
fun toUiState(
    snapshot: CatalogShowcaseSnapshot,
    languageTag: String,
    isRefreshing: Boolean,
    errorMessage: String?
): CatalogShowcaseUiState {
    // hasContent is always true here, which lets updateContext skip reloading an unchanged
    // context.
    return CatalogShowcaseUiState(
        isLoading = false,
        isRefreshing = isRefreshing,
        hasContent = true,
        genres = snapshot.genres.items,
        genreCatalogCount = snapshot.genres.catalogTotal,
        countries = snapshot.countries.items,
        countryCount = snapshot.countries.total,
        languages = buildCatalogLanguagePreview(snapshot.languages.items, languageTag),
        languageCount = snapshot.languages.total,
        editorChoiceStations = snapshot.editorChoice.items,
        editorChoiceCount = snapshot.editorChoice.total,
        stationTopics = snapshot.stationTopics.items,
        stationTopicsCount = snapshot.stationTopics.total,
        newStations = snapshot.newStations.items,
        popularByRatingStations = snapshot.popularByRating.items,
        isPopularByRatingLoading = false,
        listeningTodayStations = snapshot.listeningToday.items,
        listeningTodayCount = snapshot.listeningToday.total,
        allStationsCount = snapshot.allStationsTotal,
        errorMessage = errorMessage
    )
}

/**
 * Example: tag "en-US" with codes fr, EN, en-gb, de normalizes to fr, en, en-gb, de and returns
 * en, en-gb, fr, de.
 */
fun buildCatalogLanguagePreview(
    languages: List<CatalogLanguagePreview>,
    languageTag: String?,
    limit: Int = 10
): List<CatalogLanguagePreview> {
    // Only the primary subtag is compared, so "pt_BR" becomes "pt"; a null or blank tag matches
    // nothing.
    val requestedLanguage = languageTag
        ?.trim()
        ?.substringBefore('-')
        ?.substringBefore('_')
        ?.lowercase()
        ?.takeIf { it.isNotBlank() }
    // Invalid codes are dropped, and codes that become equal after normalizing, such as "EN" and
    // "en", keep the first entry.
    val normalized = languages
        .mapNotNull { language ->
            normalizeCatalogLanguageCode(language.code)
                ?.let { code -> language.copy(code = code) }
        }
        .distinctBy { it.code }
    val interfaceLanguage = normalized.filter { it.code.substringBefore('-') == requestedLanguage }
    val interfaceIds = interfaceLanguage.map { it.id }.toSet()
    // Others are split off by id, so an entry that shares an id with an interface-language entry
    // is left out even when its code differs.
    val others = normalized.filter { it.id !in interfaceIds }
    // Interface-language entries come first, then the rest in input order; a negative limit yields
    // an empty list.
    return (interfaceLanguage + others).take(limit.coerceAtLeast(0))
}

/**
 * "EN_us" becomes "en-us"; null input or a code outside the pattern, such as "en us", returns
 * null.
 */
fun normalizeCatalogLanguageCode(value: String?): String? {
    val normalized = value
        ?.trim()
        ?.replace('_', '-')
        ?.lowercase()
        ?: return null
    // The pattern takes two to eight letters or digits, then any number of hyphenated parts of one
    // to eight; "zh-hant-tw" passes and "e" fails.
    return normalized.takeIf { it.matches(Regex("[a-z0-9]{2,8}(-[a-z0-9]{1,8})*")) }
}
