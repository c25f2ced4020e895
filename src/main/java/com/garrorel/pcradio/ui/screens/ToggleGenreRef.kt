/*
 * Passes each CatalogFilterOption it gets to toggleGenre on the receiver.
 */
package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel

class ToggleGenreRef(
  private val receiver: Any,
) : (CatalogFilterOption) -> Unit {
  /**
   * The cast runs on every call, so a receiver of another type throws ClassCastException here.
   */
  override fun invoke(option: CatalogFilterOption) {
    (receiver as StationCatalogFiltersViewModel).toggleGenre(option)
  }
}
