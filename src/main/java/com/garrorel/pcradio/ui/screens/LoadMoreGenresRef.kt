package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Each call forwards straight to loadMoreGenres on the bound view model and keeps no state here.
 */
class LoadMoreGenresRef(
  boundReceiver: Any,
) : FunctionReferenceImpl(
    0,
    boundReceiver,
    StationCatalogFiltersViewModel::class.java,
    "loadMoreGenres",
    "loadMoreGenres()V",
    0,
  ),
  () -> Unit {
  override fun invoke() {
    (receiver as StationCatalogFiltersViewModel).loadMoreGenres()
  }
}
