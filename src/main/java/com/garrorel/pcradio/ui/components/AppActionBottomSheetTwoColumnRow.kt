/*
 * Lays out a full-width Row whose gap between children is BottomSheetActionItemTokens.itemSpacing.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Two action sheet items side by side; the items give themselves their weights. */
@Composable
fun AppActionBottomSheetTwoColumnRow(
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    // fillMaxWidth is chained after the caller's modifier, so the caller's modifiers come first in
    // the chain.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(BottomSheetActionItemTokens.itemSpacing),
        content = content,
    )
}
