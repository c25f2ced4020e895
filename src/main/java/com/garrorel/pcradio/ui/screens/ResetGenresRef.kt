package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 0 makes this a () -> Unit; the reset logic lives entirely in resetGenres.
 */
class ResetGenresRef(
  boundReceiver: Any,
) : FunctionReferenceImpl(
    0,
    boundReceiver,
    StationCatalogFiltersViewModel::class.java,
    "resetGenres",
    "resetGenres()V",
    0,
  ),
  () -> Unit {
  override fun invoke() {
    (receiver as StationCatalogFiltersViewModel).resetGenres()
  }
}
