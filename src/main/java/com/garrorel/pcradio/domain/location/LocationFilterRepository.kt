/*
 * Saves, reads and clears a location filter selection for each country id; getSelection may return
 * null.
 */
package com.garrorel.pcradio.domain.location

/**
 * Each selection is stored under an int filterId; clear, get and save all address the same key.
 */
interface LocationFilterRepository {
    suspend fun clearSelection(countryId: Int)

    suspend fun getSelection(countryId: Int): LocationFilterSelection?

    suspend fun saveSelection(countryId: Int, selection: LocationFilterSelection)
}
