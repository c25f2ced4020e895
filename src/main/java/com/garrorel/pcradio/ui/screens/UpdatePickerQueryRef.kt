package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 matches the String parameter; the query is forwarded as given, empty strings included.
 */
class UpdatePickerQueryRef(
  boundReceiver: Any,
) : FunctionReferenceImpl(
    1,
    boundReceiver,
    StationCatalogFiltersViewModel::class.java,
    "updatePickerQuery",
    "updatePickerQuery(Ljava/lang/String;)V",
    0,
  ),
  (String) -> Unit {
  override fun invoke(query: String) {
    (receiver as StationCatalogFiltersViewModel).updatePickerQuery(query)
  }
}
