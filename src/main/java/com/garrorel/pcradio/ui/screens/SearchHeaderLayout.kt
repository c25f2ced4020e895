/*
 * Provides a collapsing search header for screens whose content scrolls below it. A nested-scroll
 * connection turns vertical scroll deltas into a hidden-height value, and a custom measure policy
 * reads that value to slide the header up and place the content directly beneath it. The header
 * height written during measurement caps how far scrolling can hide it. Pinning and the key reset
 * the hidden amount, and the hold-visible flag keeps the header fully shown.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn

// The home search header is pinned whenever the query is not blank.
fun shouldPinHomeSearch(query: String): Boolean = query.isNotBlank()

// Lays out a header above the content; the header scrolls out of view as the
// content is scrolled and comes back when scrolling in the other direction.
@Composable
fun SearchHeaderLayout(
    isPinned: Boolean,
    header: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    holdVisible: Boolean = false,
    key: Long = 0,
    canScrollForward: () -> Boolean = { true },
    content: @Composable ColumnScope.() -> Unit,
) {
    // Pixels of the header currently scrolled away; reset to zero whenever isPinned or key
    // changes.
    val hiddenHeight = remember(isPinned, key) { mutableFloatStateOf(0f) }
    val headerHeight = remember { mutableFloatStateOf(0f) }
    // Updated-state holders let the remembered connection read the latest arguments without being
    // recreated.
    val isPinnedState = rememberUpdatedState(isPinned)
    val holdVisibleState = rememberUpdatedState(isPinned && holdVisible)
    val canScrollForwardState = rememberUpdatedState(canScrollForward)

    val nestedScrollConnection = remember(isPinned, key) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (holdVisibleState.value) return Offset.Zero

                // While pinned, a downward user drag first reveals the header before the content
                // scrolls. For example, with hiddenHeight 30 and available.y 50, this consumes 30
                // and leaves 20 for the content.
                if (available.y > 0 && isPinnedState.value && source == NestedScrollSource.UserInput) {
                    val visibleDelta = available.y.coerceAtMost(hiddenHeight.floatValue)
                    hiddenHeight.floatValue -= visibleDelta
                    return Offset(0f, visibleDelta)
                }

                // Other downward deltas are left for onPostScroll, which reveals the header only
                // after the content has reached its top.
                if (available.y >= 0) return Offset.Zero

                // A pinned, fully shown header stays visible when the content cannot scroll any
                // further forward.
                if (isPinnedState.value && hiddenHeight.floatValue == 0f && !canScrollForwardState.value()) {
                    return Offset.Zero
                }

                // Hides only what remains of the header. With headerHeight 100, hiddenHeight 40
                // and available.y -80, this hides 60 and passes -20 on to the content.
                val hiddenDelta = (-available.y).coerceAtMost(
                    (headerHeight.floatValue - hiddenHeight.floatValue).coerceAtLeast(0f),
                )
                hiddenHeight.floatValue += hiddenDelta
                return Offset(0f, -hiddenDelta)
            }

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                if (holdVisibleState.value) return Offset.Zero
                // Leftover downward scroll, such as from a fling that reaches the top, reveals the
                // header again.
                if (available.y > 0) {
                    val adjustedDelta = available.y.coerceAtMost(hiddenHeight.floatValue)
                    hiddenHeight.floatValue -= adjustedDelta
                    return Offset(0f, adjustedDelta)
                }
                return Offset.Zero
            }
        }
    }

    val layoutPolicy = remember(holdVisibleState, hiddenHeight) {
        object : MeasurePolicy {
            override fun MeasureScope.measure(
                measurables: List<Measurable>,
                constraints: Constraints,
            ): MeasureResult {
                val headerPlaceable = measurables[0].measure(constraints.copy(minHeight = 0))
                // Stores the measured height so that onPreScroll can limit hiding to it.
                headerHeight.floatValue = headerPlaceable.height.toFloat()
                val headerOffset = if (holdVisibleState.value) {
                    0
                } else {
                    // Reading hiddenHeight during measurement makes every scroll change trigger a
                    // remeasure. The rounded value is clamped, so the header is never pushed past
                    // its own height.
                    hiddenHeight.floatValue.roundToInt().coerceIn(0, headerPlaceable.height)
                }
                // The content starts where the visible part of the header ends, and it is given
                // only the remaining height.
                val contentTop = headerPlaceable.height - headerOffset
                val contentPlaceable = measurables[1].measure(
                    constraints.copy(
                        minHeight = 0,
                        maxHeight = (constraints.maxHeight - contentTop).coerceAtLeast(0),
                    ),
                )

                return layout(constraints.maxWidth, constraints.maxHeight) {
                    // A negative y slides the header upward, and the outer clipToBounds cuts off
                    // the hidden part.
                    headerPlaceable.placeRelative(0, -headerOffset)
                    contentPlaceable.placeRelative(0, contentTop)
                }
            }
        }
    }

    // Child order matters because measure treats the first child as the header and the second as
    // the content.
    Layout(
        content = {
            Box(modifier = Modifier.clipToBounds()) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    content = { header() },
                )
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = content,
            )
        },
        modifier = modifier
            .clipToBounds()
            .nestedScroll(nestedScrollConnection),
        measurePolicy = layoutPolicy,
    )
}
