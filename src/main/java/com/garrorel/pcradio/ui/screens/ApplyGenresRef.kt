package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound to one view model instance; invoke never creates or looks up another.
 */
class ApplyGenresRef(
  boundReceiver: Any,
) : FunctionReferenceImpl(
    0,
    boundReceiver,
    StationCatalogFiltersViewModel::class.java,
    "applyGenres",
    "applyGenres()V",
    0,
  ),
  () -> Unit {
  override fun invoke() {
    (receiver as StationCatalogFiltersViewModel).applyGenres()
  }
}
