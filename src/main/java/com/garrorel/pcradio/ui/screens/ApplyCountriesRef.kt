/*
 * Calls applyCountries on the receiver each time it runs, and the receiver must be a
 * StationCatalogFiltersViewModel.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel

class ApplyCountriesRef(
  private val receiver: Any,
) : () -> Unit {
  override fun invoke() {
    (receiver as StationCatalogFiltersViewModel).applyCountries()
  }
}
