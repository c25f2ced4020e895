package com.garrorel.pcradio.viewmodel

/**
 * Defaults describe the screen before its first load: loading and no content. Each count is stored
 * apart from its list, so nothing here keeps it equal to that list's size.
 */
data class CatalogShowcaseUiState(
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val hasContent: Boolean = false,
    val genres: List<Genre> = emptyList(),
    val genreCatalogCount: Int = 0,
    val countries: List<Country> = emptyList(),
    val countryCount: Int = 0,
    val languages: List<Language> = emptyList(),
    val languageCount: Int = 0,
    val editorChoiceStations: List<Station> = emptyList(),
    val editorChoiceCount: Int = 0,
    val stationTopics: List<StationTopic> = emptyList(),
    val stationTopicsCount: Int = 0,
    val newStations: List<Station> = emptyList(),
    val popularByRatingStations: List<Station> = emptyList(),
    val isPopularByRatingLoading: Boolean = true,
    val listeningTodayStations: List<Station> = emptyList(),
    val listeningTodayCount: Int = 0,
    val historyStations: List<Station> = emptyList(),
    val allStationsCount: Int = 0,
    val errorMessage: String? = null
)
