package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 must match the single CatalogFilterOption parameter, and the signature string must equal
 * toggleCountry's JVM descriptor exactly.
 */
class ToggleCountryRef(
  boundReceiver: Any,
) : FunctionReferenceImpl(
    1,
    boundReceiver,
    StationCatalogFiltersViewModel::class.java,
    "toggleCountry",
    "toggleCountry(Lcom/garrorel/pcradio/domain/catalog/CatalogFilterOption;)V",
    0,
  ),
  (CatalogFilterOption) -> Unit {
  override fun invoke(option: CatalogFilterOption) {
    (receiver as StationCatalogFiltersViewModel).toggleCountry(option)
  }
}
