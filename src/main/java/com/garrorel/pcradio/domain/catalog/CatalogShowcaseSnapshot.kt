/*
 * Groups one showcase payload: a version number, a generation timestamp string, an optional
 * country context, one section per showcase category and a separate count of all stations.
 */
package com.garrorel.pcradio.domain.catalog

data class CatalogShowcaseSnapshot(
    val version: Int,
    val generatedAt: String,
    val countryContext: CatalogShowcaseCountryContext?,
    val genres: CatalogGenreShowcaseSection,
    val popularByRating: CatalogShowcaseSection<CatalogStationPreview>,
    val countries: CatalogShowcaseSection<CatalogCountryPreview>,
    val languages: CatalogShowcaseSection<CatalogLanguagePreview>,
    val editorChoice: CatalogShowcaseSection<CatalogStationPreview>,
    val stationTopics: CatalogShowcaseSection<CatalogStationTopicPreview>,
    val newStations: CatalogShowcaseSection<CatalogStationPreview>,
    val listeningToday: CatalogShowcaseSection<CatalogStationPreview>,
    val allStationsTotal: Int,
)
