/*
 * Groups filter state as the station catalog filters plus a map from string keys to station list
 * filter selections; both may be null.
 */
package com.garrorel.pcradio.domain.settings

import com.garrorel.pcradio.domain.catalog.StationCatalogFilters
import com.garrorel.pcradio.domain.filter.StationListFilterSelection

data class AppSettingsFiltersBackup(
    val stationCatalog: StationCatalogFilters?,
    val stationLists: Map<String, StationListFilterSelection>?
)
