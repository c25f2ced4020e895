/*
 * Three sort choices for catalog directory pickers, each mapped to the string sent to the server;
 * a leading minus marks descending order.
 */
package com.garrorel.pcradio.domain.catalog

/**
 * apiValue is the ordering parameter the catalog server takes for directory lists.
 */
enum class CatalogPickerOrdering(val apiValue: String) {
    NameAscending("name"),
    NameDescending("-name"),
    StationCount("-stations_count")
}
