/*
 * Shows a small floating button that scrolls a lazy list back to its first item. It appears only
 * after the list has moved past a small offset while there is still content below, and only during
 * a scroll or for 2.5 seconds after the scroll stops. Two plain functions hold the visibility rule
 * and the bottom padding rule, so they can be checked without composition. ScrollToTopFab feeds
 * them the list state, the window insets and the root content inset.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.screens.LocalRootContentBottomInset
import com.garrorel.pcradio.ui.theme.appContentCardSurface
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Icon composable that carries its own content description; the FAB below draws a material arrow
 * instead.
 */
val ScrollToTopIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ui_icon_arrow_up_24),
        contentDescription = stringResource(R.string.action_scroll_to_top)
    )
}

/** Clearance kept above the root content bottom inset. */
val ScrollToTopFabOverlayClearance = 8.dp

/**
 * All conditions must hold, and either scrolling or the grace period is enough for the last one.
 * Both of those default to true, so a two-argument call checks only position. Example: past the
 * threshold, can scroll, not scrolling and grace expired gives false.
 */
fun shouldShowScrollToTopFab(
    pastThreshold: Boolean,
    canScrollForward: Boolean,
    isScrollInProgress: Boolean = true,
    isWithinScrollGracePeriod: Boolean = true,
): Boolean = pastThreshold && canScrollForward && (isScrollInProgress || isWithinScrollGracePeriod)

/**
 * Takes the larger of the base padding plus the navigation bar, or the root inset plus the
 * clearance. Example: base 16dp, navigation 24dp and root inset 72dp give max(40, 80) = 80dp.
 */
fun resolveScrollToTopFabBottomPadding(
    base: Dp,
    navigationBottom: Dp,
    rootInset: Dp,
): Dp = maxOf(
    base + navigationBottom,
    rootInset + ScrollToTopFabOverlayClearance,
)

@Composable
fun ScrollToTopFab(
    listState: LazyListState,
    modifier: Modifier = Modifier,
    baseBottomPadding: Dp = 0.dp,
    endPadding: Dp = 16.dp,
    scrollOffsetThreshold: Dp = 24.dp,
) {
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current
    // The threshold is converted to whole pixels with truncation; for example, 24dp at density 2.5
    // is 60px.
    val scrollOffsetThresholdPx = with(density) { scrollOffsetThreshold.toPx().toInt() }
    val navigationPadding = WindowInsets.navigationBars.asPaddingValues()
    val navigationBottomPadding = navigationPadding.calculateBottomPadding()
    val rootInset = LocalRootContentBottomInset.current
    val bottomPadding = resolveScrollToTopFabBottomPadding(
        base = baseBottomPadding,
        navigationBottom = navigationBottomPadding,
        rootInset = rootInset,
    )
    // Also requires canScrollForward, so reaching the end of the list clears it, and the effect
    // below then clears the grace period.
    val isPastThreshold by remember(listState) {
        derivedStateOf {
            (listState.firstVisibleItemIndex > 0 ||
                listState.firstVisibleItemScrollOffset > scrollOffsetThresholdPx) &&
                listState.canScrollForward
        }
    }
    // Starts over as false whenever a different list state is passed in.
    var isWithinScrollGracePeriod by remember(listState) { mutableStateOf(false) }

    // Restarts on every change of either key. While the list scrolls past the threshold, grace is
    // set. When scrolling stops, the delay runs. If scrolling resumes first, the effect is
    // cancelled before grace is cleared, so the button stays.
    LaunchedEffect(isPastThreshold, listState.isScrollInProgress) {
        if (!isPastThreshold) {
            isWithinScrollGracePeriod = false
        } else if (listState.isScrollInProgress) {
            isWithinScrollGracePeriod = true
        } else if (isWithinScrollGracePeriod) {
            delay(2_500)
            isWithinScrollGracePeriod = false
        }
    }

    // Recomputed from the list directly rather than from isPastThreshold; reading list state
    // inside derivedStateOf keeps it current while the list scrolls.
    val isVisible by remember(listState, isWithinScrollGracePeriod) {
        derivedStateOf {
            shouldShowScrollToTopFab(
                pastThreshold = listState.firstVisibleItemIndex > 0 ||
                    listState.firstVisibleItemScrollOffset > scrollOffsetThresholdPx,
                canScrollForward = listState.canScrollForward,
                isScrollInProgress = listState.isScrollInProgress,
                isWithinScrollGracePeriod = isWithinScrollGracePeriod,
            )
        }
    }

    // zIndex draws the button above its siblings in the same parent, and the padding is applied to
    // the animated container.
    AnimatedVisibility(
        visible = isVisible,
        modifier = modifier
            .padding(end = endPadding, bottom = bottomPadding)
            .zIndex(1f),
        enter = fadeIn() + scaleIn(),
        exit = fadeOut() + scaleOut(),
    ) {
        // Remembered so the click lambda stays the same across recompositions; each click launches
        // its own scroll animation in the composition scope.
        val onClick: () -> Unit = remember(scope, listState) {
            {
                scope.launch {
                    try {
                        listState.animateScrollToItem(0)
                    } catch (_: Exception) {
                        // Scroll failures are ignored.
                    }
                }
            }
        }

        val shape = MaterialTheme.shapes.medium
        val cs = MaterialTheme.colorScheme
        // Every elevation state is zero, so the button stays flat whether it is idle, pressed,
        // focused or hovered.
        val fabElevation = FloatingActionButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            focusedElevation = 0.dp,
            hoveredElevation = 0.dp,
        )
        // appTvFocusOutline receives the theme's medium shape.
        SmallFloatingActionButton(
            onClick = onClick,
            modifier = Modifier.appTvFocusOutline(shape = shape),
            containerColor = cs.appContentCardSurface,
            contentColor = cs.onSurface,
            elevation = fabElevation,
        ) {
            Icon(
                imageVector = Icons.Default.KeyboardArrowUp,
                contentDescription = stringResource(R.string.list_scroll_to_top),
            )
        }
    }
}
