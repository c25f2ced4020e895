package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Renaming toggleLanguage or changing its parameter type means updating both the name and
 * descriptor strings here.
 */
class ToggleLanguageRef(
  boundReceiver: Any,
) : FunctionReferenceImpl(
    1,
    boundReceiver,
    StationCatalogFiltersViewModel::class.java,
    "toggleLanguage",
    "toggleLanguage(Lcom/garrorel/pcradio/domain/catalog/CatalogFilterOption;)V",
    0,
  ),
  (CatalogFilterOption) -> Unit {
  override fun invoke(option: CatalogFilterOption) {
    (receiver as StationCatalogFiltersViewModel).toggleLanguage(option)
  }
}
