/*
 * Reduces sort order strings for catalog dictionaries to a closed set, so values outside that set
 * never reach callers.
 */
package com.garrorel.pcradio.ui.components

/**
 * Both functions are pure. For example, normalize("sort_order") returns "-stations_count", because
 * only normalizeCollections accepts sort_order.
 */
object CatalogDictionaryOrdering {
    /**
     * Returns the value only for "name", "-name" or "-stations_count". Null or any other value falls
     * back to "-stations_count".
     */
    fun normalize(value: String?): String = when (value) {
        "name", "-name", "-stations_count" -> value
        else -> "-stations_count"
    }

    /**
     * Collections also accept "sort_order", which is the fallback for null or unknown values.
     */
    fun normalizeCollections(value: String?): String = when (value) {
        "-name", "-stations_count", "name", "sort_order" -> value
        else -> "sort_order"
    }
}
