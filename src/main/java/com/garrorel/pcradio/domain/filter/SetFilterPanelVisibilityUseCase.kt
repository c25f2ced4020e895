/*
 * Stores a visibility flag for a key by passing it straight to the repository.
 */
package com.garrorel.pcradio.domain.filter

class SetFilterPanelVisibilityUseCase(private val repository: FilterPanelVisibilityRepository) {

    suspend operator fun invoke(key: String, visible: Boolean) {
        repository.setVisibility(key, visible)
    }
}
