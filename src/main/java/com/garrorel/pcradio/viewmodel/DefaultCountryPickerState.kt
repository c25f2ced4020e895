/*
 * Holds immutable picker state: the loaded options, the chosen id (null when none) and the query.
 * Loading, saving, error and saved flags are kept separately.
 */
package com.garrorel.pcradio.viewmodel

import com.garrorel.pcradio.domain.catalog.CatalogFilterOption

data class DefaultCountryPickerState(
    val options: List<CatalogFilterOption> = emptyList(),
    val selectedId: Int? = null,
    val query: String = "",
    val isLoading: Boolean = false,
    val isSelectionReady: Boolean = false,
    val isSaving: Boolean = false,
    val hasLoadError: Boolean = false,
    val hasSaveError: Boolean = false,
    val isSaved: Boolean = false,
)
