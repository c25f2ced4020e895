package com.garrorel.pcradio.ui.components

import androidx.compose.ui.graphics.Color

/**
 * A single segment of a sliding segment control.
 *
 * @property label Caption shown for the segment.
 * @property badge Optional small badge text. `null` renders no badge.
 * @property badgeColor Tint applied to the badge text. [Color.Unspecified] means no explicit tint.
 * @property testTag Optional `testTag` for this item.
 */
data class AppSlidingSegmentItem(
    val label: String,
    val badge: String? = null,
    val badgeColor: Color = Color.Unspecified,
    val testTag: String? = null
)
