/*
 * Immutable UI state for browsing genre filter options with paging, search and ordering. Its
 * defaults describe a first load: loading, no error, page 1, an empty query and name ascending.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.CatalogPickerOrdering

data class GenreBrowseState(
    val options: List<CatalogFilterOption> = emptyList(),
    val isLoading: Boolean = true,
    val hasError: Boolean = false,
    val nextPage: Int? = 1,
    val query: String = "",
    val ordering: CatalogPickerOrdering = CatalogPickerOrdering.NameAscending,
    val isSearchVisible: Boolean = false,
    val searchFocusRequest: Int = 0
)
