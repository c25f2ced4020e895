package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 0 and the "()V" descriptor must match applyCountries, which takes no parameters and
 * returns Unit.
 */
class ApplyCountriesRef(
  boundReceiver: Any,
) : FunctionReferenceImpl(
    0,
    boundReceiver,
    StationCatalogFiltersViewModel::class.java,
    "applyCountries",
    "applyCountries()V",
    0,
  ),
  () -> Unit {
  override fun invoke() {
    (receiver as StationCatalogFiltersViewModel).applyCountries()
  }
}
