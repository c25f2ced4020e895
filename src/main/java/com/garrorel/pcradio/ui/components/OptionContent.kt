/*
 * Fits per-option content into a slot that takes a Color and a Dp. It ignores both arguments and
 * draws content(option).
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

private class OptionContent(
    private val content: @Composable (AppFilterOption) -> Unit,
    private val option: AppFilterOption,
) : @Composable (Color, Dp) -> Unit {
    @Composable
    override fun invoke(unused: Color, unused2: Dp) {
        content(option)
    }
}
