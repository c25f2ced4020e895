package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel

/**
 * The reset logic lives entirely in resetGenres.
 */
class ResetGenresRef(
  private val receiver: Any,
) : () -> Unit {
  override fun invoke() {
    (receiver as StationCatalogFiltersViewModel).resetGenres()
  }
}
