package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Receiver is typed Any, so a wrong type surfaces only at invoke as ClassCastException.
 */
class ResetCountriesRef(
  boundReceiver: Any,
) : FunctionReferenceImpl(
    0,
    boundReceiver,
    StationCatalogFiltersViewModel::class.java,
    "resetCountries",
    "resetCountries()V",
    0,
  ),
  () -> Unit {
  override fun invoke() {
    (receiver as StationCatalogFiltersViewModel).resetCountries()
  }
}
