package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

class ToggleGenreRef(
  boundReceiver: Any,
) : FunctionReferenceImpl(
    1,
    boundReceiver,
    StationCatalogFiltersViewModel::class.java,
    "toggleGenre",
    "toggleGenre(Lcom/garrorel/pcradio/domain/catalog/CatalogFilterOption;)V",
    0,
  ),
  (CatalogFilterOption) -> Unit {
  /**
   * The option passes through unchanged; the cast throws ClassCastException when the bound
   * receiver is some other type.
   */
  override fun invoke(option: CatalogFilterOption) {
    (receiver as StationCatalogFiltersViewModel).toggleGenre(option)
  }
}
