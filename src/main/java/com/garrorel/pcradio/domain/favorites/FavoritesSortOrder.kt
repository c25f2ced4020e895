/*
 * Validates sort-order keys against five known values and maps each to a backend ordering or null.
 */
package com.garrorel.pcradio.domain.favorites

object FavoritesSortOrder {
    const val MY_ORDER = "my_order"

    val Values = setOf(MY_ORDER, "recently_added", "rating", "new", "name")

    fun normalize(value: String?): String =
        value?.takeIf { it in Values } ?: MY_ORDER

    // Orderings handled locally have no backend equivalent.
    fun toBackendOrdering(value: String?): String? =
        when (val normalized = normalize(value)) {
            MY_ORDER,
            "recently_added" -> null
            else -> normalized
        }
}
