/*
 * Draws a pill-shaped control that splits its width evenly among the items and slides a highlight
 * under the selected one. The outer Box draws the rounded track and its border. Inside it,
 * BoxWithConstraints measures the space, places an animated Surface as the indicator, and then
 * lays a Row of equal-weight tappable segments over it. A tap only reports the index through
 * onItemSelected, so the caller must pass that index back as selectedIndex before the highlight
 * moves.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.BorderStroke
import com.garrorel.pcradio.ui.theme.forWindow

@Composable
fun AppSlidingSegmentedControl(
    selectedIndex: Int,
    items: List<AppSlidingSegmentItem>,
    onItemSelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // With no items nothing is drawn, which also avoids dividing by zero at the width split and
    // calling coerceIn on the empty range 0..-1, which would throw.
    if (items.isEmpty()) return
    // The list is keyed on the item count, so focus requesters survive recomposition and are
    // rebuilt only when the count changes; position i belongs to segment i.
    val focusRequesters = remember(items.size) { List(items.size) { FocusRequester() } }
    // Out-of-range selections are clamped rather than rejected: with three items, 5 becomes 2 and
    // -1 becomes 0.
    val safeIndex = selectedIndex.coerceIn(items.indices)
    val shape = CircleShape
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(46.dp)
            .clip(shape)
            .background(MaterialTheme.colorScheme.background, shape)
            .border(BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.82f)), shape)
            .padding(3.dp)
            .selectableGroup()
    ) {
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            // maxWidth is measured inside the 3dp padding. For example, 300dp shared by 3 items
            // gives 100dp segments, and selecting index 2 animates the indicator to an offset of
            // 200dp.
            val segmentWidth = maxWidth / items.size
            // Indicator slides under the selected segment
            val indicatorOffset by animateDpAsState(
                targetValue = segmentWidth * safeIndex,
                animationSpec = spring(dampingRatio = 0.78f, stiffness = 520f),
                label = "app_sliding_segment_indicator"
            )
            // The indicator is declared before the Row, so it is drawn beneath the labels; its
            // content is intentionally empty.
            Surface(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(segmentWidth)
                    .offset(x = indicatorOffset),
                shape = shape,
                color = MaterialTheme.colorScheme.secondaryContainer,
                content = {}
            )
            // Each child uses weight(1f) over the same full area, so segment widths match
            // segmentWidth and the indicator lines up with the segment it covers.
            Row(
                modifier = Modifier.fillMaxSize(),
                verticalAlignment = Alignment.Top
            ) {
                items.forEachIndexed { index, item ->
                    val selected = index == safeIndex
                    // The test tag is applied only when the item supplies one.
                    val tagModifier = item.testTag?.let { Modifier.testTag(it) } ?: Modifier
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .then(tagModifier)
                            .focusRequester(focusRequesters[index])
                            .focusProperties {
                                // Arrow-key focus moves to the neighbouring segment; at either end
                                // there is no neighbour, so the default focus search takes over
                                // and focus does not wrap around.
                                left = focusRequesters.getOrNull(index - 1) ?: FocusRequester.Default
                                right = focusRequesters.getOrNull(index + 1) ?: FocusRequester.Default
                            }
                            .appSelectablePress(
                                selected = selected,
                                onClick = { onItemSelected(index) },
                                shape = shape,
                                role = Role.RadioButton
                            )
                            .padding(horizontal = 8.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The label is held to one ellipsized line so that long text cannot push
                        // the segment taller than the fixed 46dp track.
                        Text(
                            text = item.label,
                            style = MaterialTheme.typography.labelLarge,
                            color = if (selected) {
                                MaterialTheme.colorScheme.onSecondaryContainer
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            },
                            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                        // The optional badge is overlaid at the segment's top-end corner within
                        // the horizontal padding; its size and line height pass through forWindow.
                        item.badge?.let { badge ->
                            Text(
                                text = badge,
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(
                                        top = SlidingSegmentBadgeTokens.topInset,
                                        end = SlidingSegmentBadgeTokens.endInset
                                    ),
                                style = MaterialTheme.typography.labelSmall.copy(
                                    fontSize = SlidingSegmentBadgeTokens.textSize.forWindow(),
                                    lineHeight = SlidingSegmentBadgeTokens.lineHeight.forWindow()
                                ),
                                color = if (item.badgeColor == Color.Unspecified) {
                                    // A badgeColor of Color.Unspecified means the item set no
                                    // color, so the theme's tertiary color is used instead.
                                    MaterialTheme.colorScheme.tertiary
                                } else {
                                    item.badgeColor
                                },
                                fontWeight = FontWeight.Bold,
                                maxLines = 1
                            )
                        }
                    }
                }
            }
        }
    }
}
