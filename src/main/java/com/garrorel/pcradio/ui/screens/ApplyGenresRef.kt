/*
 * Runs applyGenres on the receiver, which has to be a StationCatalogFiltersViewModel.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel

class ApplyGenresRef(
  private val receiver: Any,
) : () -> Unit {
  override fun invoke() {
    (receiver as StationCatalogFiltersViewModel).applyGenres()
  }
}
