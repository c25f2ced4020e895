/*
 * Packs custom genre tabs into one string and back, and normalizes catalog tab settings. After
 * normalizing, each built-in tab appears once, custom tabs are valid and unique by storage key,
 * and the entry order names only known tabs.
 */
package com.garrorel.pcradio.domain.settings

import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

// Tabs are separated by "," and each tab is stored as "id|title|count|genre-or-subgenre".
fun encodeCatalogGenreTabs(tabs: List<CatalogGenreTab>): String {
    // Titles are URL-encoded, so a "," or "|" inside a title cannot split the record; negative
    // counts are written as 0.
    return tabs.joinToString(",") { tab ->
        listOf(
            tab.genreId.toString(),
            encodeCatalogTabComponent(tab.title),
            tab.stationsCount.coerceAtLeast(0).toString(),
            if (tab.isSubgenre) "subgenre" else "genre"
        ).joinToString("|")
    }
}

fun decodeCatalogGenreTabs(raw: String): List<CatalogGenreTab> {
    if (raw.isBlank()) return emptyList()
    return raw.split(",")
        .mapNotNull { item ->
            val parts = item.split("|")
            // Items whose id is missing, non-numeric or not positive are skipped.
            val genreId = parts.getOrNull(0)?.toIntOrNull()?.takeIf { it > 0 } ?: return@mapNotNull null
            val title = parts.getOrNull(1)?.let(::decodeCatalogTabComponent)?.trim().orEmpty()
            if (title.isBlank()) return@mapNotNull null
            // A missing or unparsable count becomes 0, and a negative count is clamped to 0.
            val count = parts.getOrNull(2)?.toIntOrNull()?.coerceAtLeast(0) ?: 0
            // Any flag other than "subgenre", including a missing one, decodes as a genre tab.
            val isSubgenre = parts.getOrNull(3).equals("subgenre", ignoreCase = true)
            CatalogGenreTab(
                genreId = genreId,
                title = title,
                stationsCount = count,
                isSubgenre = isSubgenre
            )
        }
        .distinctBy { it.storageKey }
}

private fun encodeCatalogTabComponent(value: String): String {
    return URLEncoder.encode(value, StandardCharsets.UTF_8.name())
}

private fun decodeCatalogTabComponent(value: String): String {
    return URLDecoder.decode(value, StandardCharsets.UTF_8.name())
}

fun normalizeCatalogTabSettings(
    order: List<CatalogTab>,
    enabled: Set<CatalogTab>,
    customGenreTabs: List<CatalogGenreTab>,
    customEnabledKeys: Set<String>,
    entryOrder: List<String>
): CatalogTabSettings {
    // The saved order comes first, and missing built-in tabs are appended in default order:
    // [GENRES] becomes GENRES, STATIONS, COUNTRIES and the rest.
    val normalizedOrder = (order + CatalogTab.defaultOrder)
        .distinct()
        .filter { it in CatalogTab.defaultOrder }
    val normalizedEnabled = CatalogTab.defaultOrder
        .filter { it in enabled }
        .toSet()
    val normalizedCustomGenreTabs = customGenreTabs
        .filter { it.genreId > 0 && it.title.isNotBlank() }
        .distinctBy { it.storageKey }
    // Only keys of surviving custom tabs stay enabled; stale keys are dropped.
    val normalizedCustomEnabledKeys = normalizedCustomGenreTabs
        .map { it.storageKey }
        .filter { it in customEnabledKeys }
        .toSet()
    val allowedEntryKeys = buildSet {
        CatalogTab.defaultOrder.forEach { tab -> add(tab.storageKey) }
        normalizedCustomGenreTabs.forEach { tab -> add(tab.storageKey) }
    }
    // Saved entry keys lead, followed by built-in keys and then custom keys; unknown keys are
    // removed. With custom genre 5, ["genre:5", "bogus", "topics"] yields genre:5, topics,
    // stations, countries and so on.
    val normalizedEntryOrder = (entryOrder + normalizedOrder.map { it.storageKey } + normalizedCustomGenreTabs.map { it.storageKey })
        .distinct()
        .filter { it in allowedEntryKeys }

    return CatalogTabSettings(
        order = normalizedOrder,
        enabled = normalizedEnabled,
        customGenreTabs = normalizedCustomGenreTabs,
        customEnabledKeys = normalizedCustomEnabledKeys,
        entryOrder = normalizedEntryOrder
    )
}

/** The catalog screen's built-in tabs, in their default order; defaultPage is the tab's index there. */
enum class CatalogTab(val storageKey: String, val defaultPage: Int) {
    STATIONS("stations", 0),
    COUNTRIES("countries", 1),
    GENRES("genres", 2),
    TOPICS("topics", 3),
    EDITOR_CHOICE("editor_choice", 4),
    LISTENING_TODAY("listening_today", 5),
    NEW_STATIONS("new_stations", 6),
    LANGUAGES("languages", 7);

    companion object {
        /**
         * Both follow declaration order, so by default every built-in tab is shown and enabled.
         */
        val defaultOrder: List<CatalogTab> = entries.toList()
        val defaultEnabled: Set<CatalogTab> = entries.toSet()
    }
}
