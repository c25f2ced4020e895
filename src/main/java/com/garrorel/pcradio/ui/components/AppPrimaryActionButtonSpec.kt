/*
 * Groups six Dp measurements that size and space a primary action button's parts.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.Dp

internal data class AppPrimaryActionButtonSpec(
    val minHeight: Dp,
    val cornerRadius: Dp,
    val horizontalPadding: Dp,
    val iconSize: Dp,
    val iconContainerSize: Dp,
    val contentSpacing: Dp,
)
