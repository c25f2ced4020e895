/*
 * Passes a showcase request and its refresh flag straight to the CatalogShowcaseRepository and
 * returns its result.
 */
package com.garrorel.pcradio.domain.catalog

class LoadCatalogShowcaseUseCase(
    private val repository: CatalogShowcaseRepository,
) {
    operator fun invoke(
        request: CatalogShowcaseRequest,
        forceRefresh: Boolean,
    ) = repository.load(request, forceRefresh)
}
