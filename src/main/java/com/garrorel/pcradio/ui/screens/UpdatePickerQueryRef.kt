package com.garrorel.pcradio.ui.screens

import com.garrorel.pcradio.viewmodel.StationCatalogFiltersViewModel

/**
 * The query is forwarded as given, empty strings included.
 */
class UpdatePickerQueryRef(
  private val receiver: Any,
) : (String) -> Unit {
  override fun invoke(query: String) {
    (receiver as StationCatalogFiltersViewModel).updatePickerQuery(query)
  }
}
