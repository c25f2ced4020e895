/*
 * Holds one quick action: test tag, label resource, an optional drawable or vector icon, active
 * and unread flags, and its click callback.
 */
package com.garrorel.pcradio.ui.screens

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.vector.ImageVector

internal data class RootMoreQuickActionSpec(
    val testTag: String,
    val labelResId: Int,
    @DrawableRes val iconResId: Int? = null,
    val imageVector: ImageVector? = null,
    val isActive: Boolean = false,
    val showUnreadIndicator: Boolean = false,
    val onClick: () -> Unit,
)
