/*
 * Streams showcase catalog content for a request as a Flow, with a manual flag.
 */
package com.garrorel.pcradio.domain.catalog;

import kotlinx.coroutines.flow.Flow;

public interface CatalogShowcaseRepository {

    Flow load(CatalogShowcaseRequest request, boolean manual);
}
