/*
 * Draws one tab-like item per rootNavigationItemSpecs entry inside a fixed-width, full-height
 * column whose sizes all come from RootNavigationRailTokens. The item whose spec matches selected
 * is tinted primary and marked as selected for accessibility. A tap on any item hands that item's
 * BottomMenuItem to onMenuClick, so navigation is left to the caller.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import com.garrorel.pcradio.ui.components.BottomMenuItem
import com.garrorel.pcradio.ui.onboarding.onOnboardingAnchor

/** The bottom bar's destinations as a side rail, for wide windows. */
@Composable
internal fun RootNavigationRail(
    selected: BottomMenuItem,
    onMenuClick: (BottomMenuItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first in the chain, so any insets padding it carries is laid out
    // outside the 88 dp rail width. Arrangement.Center gathers the items in the vertical middle of
    // the window.
    Column(
        modifier = modifier
            .width(RootNavigationRailTokens.width)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Center,
    ) {
        // Items appear in the order of rootNavigationItemSpecs. An item counts as selected when
        // its spec's item equals selected.
        rootNavigationItemSpecs.forEach { spec ->
            val isSelected = spec.item == selected
            // One colour is used for both the icon tint and the label, so selection changes them
            // together.
            val color = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
            // The onboarding anchor is added only when the spec has a key; otherwise Modifier is a
            // no-op. The test tag is the lowercased enum name, so an item named HOME gets
            // rail_menu_home. Padding comes after selectable, so the click target covers the full
            // width including the 4 dp sides.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(RootNavigationRailTokens.expandedItemHeight)
                    .then(spec.onboardingAnchorKey?.let { Modifier.onOnboardingAnchor(it) } ?: Modifier)
                    .testTag("rail_menu_${spec.item.name.lowercase()}")
                    .selectable(selected = isSelected, role = Role.Tab, onClick = { onMenuClick(spec.item) })
                    .padding(horizontal = RootNavigationRailTokens.itemHorizontalPadding),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                // The content description comes from its own resource, separate from the visible
                // label.
                Icon(painterResource(spec.iconResId), stringResource(spec.contentDescriptionResId), tint = color)
                Spacer(Modifier.height(RootNavigationRailTokens.expandedIconLabelSpacing))
                // Two lines at a 14 sp line height give at most 28 sp of label under the icon.
                Text(
                    text = stringResource(spec.labelResId),
                    modifier = Modifier.padding(horizontal = RootNavigationRailTokens.labelHorizontalPadding),
                    color = color,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    fontSize = RootNavigationRailTokens.labelFontSize,
                    lineHeight = RootNavigationRailTokens.labelLineHeight,
                )
            }
        }
    }
}
