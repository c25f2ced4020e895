/*
 * Each subclass holds what one source needs to fetch more stations: the filters the list was
 * opened with, plus the next page and the page size. StationIds carries only a list of ids and has
 * no paging fields.
 */
package com.garrorel.pcradio.domain.player

/** Where next/previous navigation fetches stations beyond those already listed. */
sealed class PlaybackNavigationContinuation {
    /**
     * Every catalog filter is a list of ids. topicId, homeGenreCountryId and nameFilter have
     * defaults, null or empty, so callers can leave them out.
     */
    data class Catalog(
        val countryContext: String?,
        val countryIds: List<Int>,
        val genreIds: List<Int>,
        val languageIds: List<Int>,
        val regionIds: List<Int>,
        val cityIds: List<Int>,
        val ordering: String?,
        val search: String?,
        val language: String,
        val nextPage: Int,
        val pageSize: Int,
        val useSmartRating: Boolean,
        val topicId: Int? = null,
        val homeGenreCountryId: Int? = null,
        val nameFilter: String = "",
    ) : PlaybackNavigationContinuation()

    /**
     * Editorial lists select their list by source and add an availability country.
     */
    data class Editorial(
        val source: EditorialSource,
        val countryContext: String?,
        val language: String,
        val availabilityCountry: String?,
        val nextPage: Int,
        val pageSize: Int,
    ) : PlaybackNavigationContinuation()

    /**
     * Favorites keep their own id list, with single optional location, genre and availability
     * filters.
     */
    data class Favorites(
        val ids: List<Int>,
        val ordering: String?,
        val countryId: Int?,
        val regionId: Int?,
        val cityId: Int?,
        val genreId: Int?,
        val availabilityCountryId: Int?,
        val nextPage: Int,
        val pageSize: Int,
        val language: String,
    ) : PlaybackNavigationContinuation()

    data class Recommended(
        val countryContext: String?,
        val genreIds: List<Int>,
        val nextPage: Int,
        val pageSize: Int,
        val language: String,
    ) : PlaybackNavigationContinuation()

    /**
     * Similar needs only the seed station and the country context; it has no language field.
     */
    data class Similar(
        val stationId: Int,
        val countryContext: String?,
        val nextPage: Int,
        val pageSize: Int,
    ) : PlaybackNavigationContinuation()

    data class StationIds(
        val ids: List<Int>,
    ) : PlaybackNavigationContinuation()

    /**
     * The three editorial lists that an Editorial continuation can page through.
     */
    enum class EditorialSource {
        EDITOR_CHOICE,
        NEW,
        LISTENING_TODAY,
    }
}
