package com.garrorel.pcradio.domain.catalog

/**
 * genres has its own section type, while every other list shares CatalogShowcaseSection;
 * countryContext may be null.
 */
data class CatalogShowcaseSnapshot(
    val version: Int,
    val generatedAt: String,
    val countryContext: CatalogShowcaseCountryContext?,
    val genres: CatalogGenreShowcaseSection,
    val popularByRating: CatalogShowcaseSection,
    val countries: CatalogShowcaseSection,
    val languages: CatalogShowcaseSection,
    val editorChoice: CatalogShowcaseSection,
    val stationTopics: CatalogShowcaseSection,
    val newStations: CatalogShowcaseSection,
    val listeningToday: CatalogShowcaseSection,
    val allStationsTotal: Int,
)
