/*
 * Reads a key's stored filter panel visibility, treating a key with no stored value as visible.
 */
package com.garrorel.pcradio.domain.filter

class GetFilterPanelVisibilityUseCase(private val repository: FilterPanelVisibilityRepository) {

    suspend operator fun invoke(key: String): Boolean = repository.getVisibility(key) ?: true
}
