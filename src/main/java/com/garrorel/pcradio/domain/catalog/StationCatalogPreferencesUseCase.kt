/*
 * Passes catalog filter loading and saving straight through to the repository; load may return
 * null.
 */
package com.garrorel.pcradio.domain.catalog

class StationCatalogPreferencesUseCase(private val repository: StationCatalogPreferencesRepository) {
    suspend fun load(): StationCatalogFilters? = repository.load()
    suspend fun save(filters: StationCatalogFilters) = repository.save(filters)
}
