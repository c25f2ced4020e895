/*
 * Wraps one group of overflow-sheet items in a Column whose inner padding and item gap come from
 * BottomPlayerOverflowTokens. The content lambda runs in that ColumnScope, so children can use
 * weight or alignment.
 */
@file:JvmMultifileClass
@file:JvmName("BottomPlayerBarKt")

package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun BottomPlayerOverflowSection(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Both inner paddings are 0 dp in the tokens, so a section adds no inset beyond what the
    // caller's modifier gives.
    val tokens = BottomPlayerOverflowTokens

    // The caller's modifier is applied before the padding, so its background or click area covers
    // the padding too; spacedBy adds gaps only between children.
    Column(
        modifier = modifier.padding(
            horizontal = tokens.sectionInnerHorizontalPadding,
            vertical = tokens.sectionInnerVerticalPadding
        ),
        verticalArrangement = Arrangement.spacedBy(tokens.itemSpacing),
        horizontalAlignment = Alignment.Start,
        content = content
    )
}
