/*
 * Holds the id, title, package link and optional icon URL of a promoted app entry.
 */
package com.garrorel.pcradio.ui.components

data class MainDrawerPromoApp(
    val id: Int,
    val title: String,
    val packageLink: String,
    val iconUrl: String?,
)
