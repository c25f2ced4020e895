/*
 * Plain row data for a favorites picker list, compared by value.
 */
package com.garrorel.pcradio.ui.screens

internal data class FavoriteFilterPickerListItem(
    val id: Int,
    val name: String,
    val countBadge: Int? = null,
    val flagUrl: String? = null,
)
