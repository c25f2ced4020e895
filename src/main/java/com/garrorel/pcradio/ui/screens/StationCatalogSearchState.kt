/*
 * Keeps the catalog search field's visibility and a focus-request counter in SavedStateHandle,
 * read back as StateFlows.
 */
package com.garrorel.pcradio.ui.screens

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.StateFlow

class StationCatalogSearchState(
    private val savedState: SavedStateHandle,
) {
    val isVisible: StateFlow<Boolean> = savedState.getStateFlow("catalog_search_visible", false)
    val request: StateFlow<Int> = savedState.getStateFlow("catalog_search_request", 0)

    fun toggle() {
        val shouldOpen = !isVisible.value
        savedState["catalog_search_visible"] = shouldOpen
        // Only opening bumps the counter, so each open gives a new key while closing leaves it
        // unchanged.
        if (shouldOpen) {
            savedState["catalog_search_request"] = request.value + 1
        }
    }
}
