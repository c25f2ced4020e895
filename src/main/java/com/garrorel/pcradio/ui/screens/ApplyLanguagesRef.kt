package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

class ApplyLanguagesRef(
  boundReceiver: Any,
) : FunctionReferenceImpl(
    0,
    boundReceiver,
    StationCatalogFiltersViewModel::class.java,
    "applyLanguages",
    "applyLanguages()V",
    0,
  ),
  () -> Unit {
  /**
   * Invoking forwards to applyLanguages on whichever receiver was bound at construction.
   */
  override fun invoke() {
    (receiver as StationCatalogFiltersViewModel).applyLanguages()
  }
}
