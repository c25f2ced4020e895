/*
 * Contract for loading the catalog showcase for a request, with a manual flag, as a stream of
 * deliveries.
 */
package com.garrorel.pcradio.domain.catalog

import kotlinx.coroutines.flow.Flow

interface CatalogShowcaseRepository {

    /**
     * Not suspending; results are delivered through the returned Flow.
     */
    fun load(request: CatalogShowcaseRequest, manual: Boolean): Flow<CatalogShowcaseDelivery>
}
