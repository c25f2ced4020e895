/*
 * Describes one tab as plain data: a label plus an optional leading icon, given as a vector or a
 * drawable resource, along with badge, dot and unread flags and label style overrides.
 */
package com.garrorel.pcradio.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp

/**
 * A null field means the tab leaves that option unset.
 */
data class AppTabItem(
    val label: String,
    val leadingIcon: ImageVector? = null,
    @param:DrawableRes val leadingIconResId: Int? = null,
    val leadingIconSize: Dp? = null,
    val isIconOnly: Boolean = false,
    val leadingIconTint: Color? = null,
    val badgeLabel: String? = null,
    val showActiveDot: Boolean = false,
    val showUnreadIndicator: Boolean = false,
    val unreadIndicatorTestTag: String? = null,
    val labelBrush: Brush? = null,
    val labelTextStyle: TextStyle? = null
)
