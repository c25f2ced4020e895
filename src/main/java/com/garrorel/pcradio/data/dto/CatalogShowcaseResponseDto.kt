/*
 * Top-level showcase payload read from JSON through Gson annotations. It carries a version, a
 * generation time, an optional country context and separate sections for genres, countries,
 * languages, station topics and several station lists.
 */
package com.garrorel.pcradio.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin generates a no-argument constructor, and a section
 * missing from the JSON becomes an empty section instead of null.
 */
data class CatalogShowcaseResponseDto(
    val version: Int = 1,
    @SerializedName("generated_at")
    val generatedAt: String = "",
    @SerializedName("country_context")
    val countryContext: CatalogShowcaseCountryContextDto? = null,
    val genres: CatalogGenreSectionDto = CatalogGenreSectionDto(),
    @SerializedName("popular_by_rating")
    val popularByRating: CatalogStationSectionDto = CatalogStationSectionDto(),
    val countries: CatalogCountrySectionDto = CatalogCountrySectionDto(),
    val languages: CatalogLanguageSectionDto = CatalogLanguageSectionDto(),
    @SerializedName("editor_choice")
    val editorChoice: CatalogStationSectionDto = CatalogStationSectionDto(),
    @SerializedName("station_topics")
    val stationTopics: CatalogStationTopicSectionDto = CatalogStationTopicSectionDto(),
    @SerializedName("new_stations")
    val newStations: CatalogStationSectionDto = CatalogStationSectionDto(),
    @SerializedName("listening_today")
    val listeningToday: CatalogStationSectionDto = CatalogStationSectionDto(),
    @SerializedName("all_stations_total")
    val allStationsTotal: Int = 0
)
