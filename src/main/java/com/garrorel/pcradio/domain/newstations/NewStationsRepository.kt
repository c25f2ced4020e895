/*
 * Loads new stations: the first page as a stream of deliveries, and further pages by number as a
 * plain StationsResponse.
 */
package com.garrorel.pcradio.domain.newstations

import com.garrorel.pcradio.data.dto.StationsResponse
import kotlinx.coroutines.flow.Flow

interface NewStationsRepository {
    /**
     * The first page comes as a Flow and takes force; later pages are single suspending loads.
     */
    fun loadFirstPage(request: NewStationsRequest, force: Boolean): Flow<NewStationsDelivery>

    suspend fun loadPage(request: NewStationsRequest, page: Int): StationsResponse
}
