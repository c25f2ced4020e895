package com.garrorel.pcradio.domain.catalog

enum class CatalogPickerOrdering {
    NameAscending,
    NameDescending,
    StationCount
}
