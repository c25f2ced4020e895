/*
 * Supplies CatalogShowcaseViewModel instances: one LoadCatalogShowcaseUseCase is built from the
 * repository when the factory is created, and create passes it, together with the optional
 * expander, to every view model it returns.
 */
package com.garrorel.pcradio.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.garrorel.pcradio.domain.catalog.CatalogShowcaseRepository
import com.garrorel.pcradio.domain.catalog.LoadCatalogShowcaseUseCase
import com.garrorel.pcradio.domain.home.ExpandHomeDirectoriesUseCase

class CatalogShowcaseViewModelFactory(
    repository: CatalogShowcaseRepository,
    private val expandHomeDirectories: ExpandHomeDirectoriesUseCase?
) : ViewModelProvider.Factory {

    /**
     * Shared by every view model this factory creates.
     */
    private val loadCatalogShowcase = LoadCatalogShowcaseUseCase(repository)

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Requests for CatalogShowcaseViewModel or any supertype are accepted; any other class
        // throws.
        if (!modelClass.isAssignableFrom(CatalogShowcaseViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
        return CatalogShowcaseViewModel(loadCatalogShowcase, expandHomeDirectories) as T
    }
}
