/*
 * Holds a saved route, its save and background times, and scroll and tab positions.
 */
package com.garrorel.pcradio.domain.session

data class SessionNavigationState(
    val route: String,
    val savedAtMs: Long,
    val backgroundedAtMs: Long,
    val scrollAnchorItemKey: String?,
    val scrollAnchorOffsetPx: Int,
    val catalogTabKey: String?,
    val favoritesTabKey: String?,
)
