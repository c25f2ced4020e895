/*
 * Holds, as one immutable value, what the catalog showcase screen shows: loading flags, preview
 * lists per section with their totals, and an optional error message.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.catalog.CatalogCountryPreview
import com.garrorel.pcradio.domain.catalog.CatalogGenrePreview
import com.garrorel.pcradio.domain.catalog.CatalogLanguagePreview
import com.garrorel.pcradio.domain.catalog.CatalogStationPreview
import com.garrorel.pcradio.domain.catalog.CatalogStationTopicPreview

/**
 * Defaults describe the first frame: isLoading and isPopularByRatingLoading start true, every list
 * is empty, counts are zero and errorMessage is null. Each count is stored apart from its list, so
 * it is not derived from the list size; newStations and historyStations have no count. Being a
 * data class, it is updated through copy, which returns a new instance.
 */
data class CatalogShowcaseUiState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val hasContent: Boolean = false,
    val genres: List<CatalogGenrePreview> = emptyList(),
    val genreCatalogCount: Int = 0,
    val countries: List<CatalogCountryPreview> = emptyList(),
    val countryCount: Int = 0,
    val languages: List<CatalogLanguagePreview> = emptyList(),
    val languageCount: Int = 0,
    val editorChoiceStations: List<CatalogStationPreview> = emptyList(),
    val editorChoiceCount: Int = 0,
    val stationTopics: List<CatalogStationTopicPreview> = emptyList(),
    val stationTopicsCount: Int = 0,
    val newStations: List<CatalogStationPreview> = emptyList(),
    val popularByRatingStations: List<CatalogStationPreview> = emptyList(),
    val isPopularByRatingLoading: Boolean = true,
    val listeningTodayStations: List<CatalogStationPreview> = emptyList(),
    val listeningTodayCount: Int = 0,
    val historyStations: List<CatalogStationPreview> = emptyList(),
    val allStationsCount: Int = 0,
    val errorMessage: String? = null
)
