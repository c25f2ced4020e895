/*
 * Holds one station list filter choice as a data class whose fields default to null or empty;
 * genreIds defaults to the parent genre alone, so parentGenreId = 5 gives {5}.
 */
package com.garrorel.pcradio.domain.filter

data class StationListFilterSelection(
    val countryId: Int? = null,
    val countryName: String? = null,
    val ordering: String? = null,
    val filterMode: String? = null,
    val parentGenreId: Int? = null,
    val genreIds: Set<Int> = setOfNotNull(parentGenreId),
    val parentGenreName: String? = null,
    val countryIds: Set<Int> = emptySet(),
    val languageIds: Set<Int> = emptySet()
) {
    /**
     * True only if each id is null, each set is empty and each string is null or blank, so a blank
     * ordering still counts as default.
     */
    val isDefault: Boolean
        get() = countryId == null &&
            countryName.isNullOrBlank() &&
            ordering.isNullOrBlank() &&
            filterMode.isNullOrBlank() &&
            parentGenreId == null &&
            parentGenreName.isNullOrBlank() &&
            genreIds.isEmpty() &&
            countryIds.isEmpty() &&
            languageIds.isEmpty()
}
