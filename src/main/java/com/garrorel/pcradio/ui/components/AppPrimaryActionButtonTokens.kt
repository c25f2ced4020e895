/*
 * Builds one AppPrimaryActionButtonSpec per button size, once, as internal constants shared by
 * every caller.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.ui.unit.dp

/**
 * Three size presets, each passing six Dp values in the spec constructor's positional order.
 * Swapping two arguments silently swaps two dimensions. The first value steps down 48, 44, 40 from
 * Normal to Compact.
 */
internal object AppPrimaryActionButtonTokens {
    val normal = AppPrimaryActionButtonSpec(48.dp, 24.dp, 18.dp, 18.dp, 28.dp, 10.dp)
    /**
     * Dialog sits between the other two presets in its first, second, third and fifth values.
     */
    val dialog = AppPrimaryActionButtonSpec(44.dp, 22.dp, 14.dp, 16.dp, 26.dp, 8.dp)
    val compact = AppPrimaryActionButtonSpec(40.dp, 20.dp, 12.dp, 16.dp, 24.dp, 8.dp)
}
