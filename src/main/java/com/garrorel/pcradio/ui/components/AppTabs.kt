/*
 * Draws a row of selectable tabs that scrolls sideways, with animated underline indicators,
 * arrow-key moves between tabs, and an optional hint at the end of the row that scrolls it.
 * AppScrollableTabs owns the scroll state and one focus requester and one bring-into-view
 * requester per tab. It passes those lists and a coroutine scope to each AppTabButton, so a key
 * press in one tab can move focus to a neighbour and scroll it into view. Colors and sizes come
 * from resolveAppTabsColors and resolveAppTabsMetrics unless the caller overrides them. Scrolling,
 * touching the row or tapping the hint dismisses it, and a change in tab count shows it again.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.LayoutDirection
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import com.garrorel.pcradio.ui.theme.AppActiveFeatureColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Builds the scrollable row and places the optional end hint over it. The hint is shown only when
 * showInitialScrollHint is true and hideScrollHint is false.
 */
@Composable
fun AppScrollableTabs(
    selectedIndex: Int,
    tabs: List<AppTabItem>,
    onTabSelected: (Int) -> Unit,
    modifier: Modifier = Modifier,
    variant: AppTabsVariant = AppTabsVariant.Secondary,
    colors: AppTabsColors = resolveAppTabsColors(MaterialTheme.colorScheme, variant),
    rowMinHeight: Dp = resolveAppTabsMetrics().rowMinHeight,
    showInitialScrollHint: Boolean = false,
    hideScrollHint: Boolean = false,
    horizontalArrangement: Arrangement.Horizontal = Arrangement.Start,
    showIndicator: Boolean = false,
    itemModifier: @Composable (Int) -> Modifier = { Modifier }
) {
    // Copies the default metrics with the caller's row height, so the tabs and the hint size
    // themselves to the same minimum height as the row.
    val metrics = resolveAppTabsMetrics().copy(rowMinHeight = rowMinHeight)
    // Clamps the selection into the valid range. With 3 tabs, 5 becomes 2 and -1 becomes 0. An
    // empty list gives the range 0..0, and no tab is drawn.
    val safeSelectedIndex = selectedIndex.coerceIn(0, (tabs.size - 1).coerceAtLeast(0))
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    val density = LocalDensity.current
    // Visible row width in pixels, written by onSizeChanged. It is 0 until the first layout.
    var containerWidth by remember { mutableIntStateOf(0) }
    // Keyed on tab count, so a list of a different length brings back a dismissed hint.
    var initialScrollHintDismissed by remember(tabs.size) { mutableStateOf(false) }
    // Both requester lists are rebuilt when the tab count changes, so their length always matches
    // tabs. The direct tabFocusRequesters[index] lookup below depends on this.
    val tabBringIntoViewRequesters = remember(tabs.size) { List(tabs.size) { BringIntoViewRequester() } }
    val tabFocusRequesters = remember(tabs.size) { List(tabs.size) { FocusRequester() } }

    // Any offset past the start dismisses the hint for good, even if the user later scrolls back
    // to 0.
    LaunchedEffect(scrollState.value) { if (scrollState.value > 0) initialScrollHintDismissed = true }
    // A scroll gesture in progress also dismisses the hint, covering drags that end back at offset
    // 0.
    LaunchedEffect(scrollState.isScrollInProgress) { if (scrollState.isScrollInProgress) initialScrollHintDismissed = true }
    // Scrolls the selected tab into view when the selection or tab count changes. getOrNull makes
    // an empty tab list a no-op.
    LaunchedEffect(safeSelectedIndex, tabs.size) { tabBringIntoViewRequesters.getOrNull(safeSelectedIndex)?.bringIntoView() }

    // Any touch on the tab row dismisses the initial scroll hint.
    val rowScrollHintModifier = if (showInitialScrollHint) {
        // Restarts with the tab count, matching the reset of the dismissed flag above.
        Modifier.pointerInput(tabs.size) {
            awaitPointerEventScope {
                // The Initial pass sees the event before the tabs do and does not consume it, so
                // tab clicks still work. Only the first event is awaited, after which the block
                // ends.
                awaitPointerEvent(PointerEventPass.Initial)
                initialScrollHintDismissed = true
            }
        }
    } else Modifier

    // A Box is used so the hint can be layered over the row's end edge.
    Box(modifier = modifier.fillMaxWidth().then(rowScrollHintModifier)) {
        // onSizeChanged sits before horizontalScroll, so it reports the viewport width rather than
        // the full scrollable content width.
        Row(
            modifier = Modifier.fillMaxWidth().onSizeChanged { containerWidth = it.width }.horizontalScroll(scrollState).heightIn(min = rowMinHeight).padding(horizontal = metrics.edgePadding),
            horizontalArrangement = horizontalArrangement, verticalAlignment = Alignment.CenterVertically
        ) {
            tabs.forEachIndexed { index, item ->
                AppTabButton(
                    item = item, selected = index == safeSelectedIndex, onClick = { onTabSelected(index) }, colors = colors, metrics = metrics.copy(rowMinHeight = rowMinHeight),
                    showIndicator = showIndicator, shape = AppInteractionTokens.compactActionShape, index = index, tabCount = tabs.size,
                    focusRequesters = tabFocusRequesters, bringIntoViewRequesters = tabBringIntoViewRequesters, scope = coroutineScope,
                    modifier = Modifier.focusRequester(tabFocusRequesters[index]).then(tabBringIntoViewRequesters.getOrNull(index)?.let { Modifier.bringIntoViewRequester(it) } ?: Modifier).then(itemModifier(index))
                )
            }
        }

        // The hint also needs the row at its start (value 0) and content that actually overflows
        // (maxValue > 0). Otherwise there is nothing to scroll to.
        if (showInitialScrollHint && !initialScrollHintDismissed && !hideScrollHint && scrollState.value == 0 && scrollState.maxValue > 0) {
            // Scrolls by 58% of the visible width, but no less than three hint widths. A 1000 px
            // row gives 580 px unless three hint widths in pixels is larger.
            val scrollDistance = (containerWidth * 0.58f).toInt().coerceAtLeast(with(density) { (metrics.edgeHintWidth * 3).roundToPx() })
            AppTabsInitialEndHint(backgroundColor = MaterialTheme.colorScheme.background, contentColor = colors.unselectedContentColor, metrics = metrics, modifier = Modifier.align(Alignment.CenterEnd)) {
                // The flag is set first so the hint disappears at once. The scroll is launched in
                // the remembered scope because onClick is not a suspend context.
                initialScrollHintDismissed = true; coroutineScope.launch { scrollState.animateScrollTo(scrollDistance) }
            }
        }
    }
}

/**
 * Draws one tab: optional icons, label, badge and dots in a row, with an animated indicator below.
 * It handles left and right arrow keys using the shared requester lists.
 */
@Composable
fun AppTabButton(item: AppTabItem, selected: Boolean, onClick: () -> Unit, colors: AppTabsColors, metrics: AppTabsMetrics, showIndicator: Boolean, shape: Shape, index: Int, tabCount: Int, focusRequesters: List<FocusRequester>, bringIntoViewRequesters: List<BringIntoViewRequester>, scope: CoroutineScope, modifier: Modifier = Modifier) {
    val selectedContentColor = if (selected) colors.selectedContentColor else colors.unselectedContentColor
    val density = LocalDensity.current
    val direction = LocalLayoutDirection.current
    // Measured pixel width of the tab's content row. Keyed on the label, so new text starts again
    // from 0 until it is measured.
    var contentWidth by remember(item.label) { mutableIntStateOf(0) }
    // Before measurement the indicator uses its minimum width. After that it is content width
    // times the fraction, in dp, clamped to min and max. For example, 100 px at density 2 is 50 dp
    // before scaling.
    val indicatorTargetWidth = remember(contentWidth, density, metrics) {
        if (contentWidth == 0) metrics.indicatorMinWidth else with(density) { (contentWidth * metrics.indicatorWidthFraction).toDp() }.coerceIn(metrics.indicatorMinWidth, metrics.indicatorMaxWidth)
    }
    // A newly selected tab grows after a 35 ms delay over 190 ms, while the deselected one shrinks
    // in 110 ms with no delay. The old indicator therefore collapses mostly before the new one
    // grows.
    val indicatorWidth by animateDpAsState(targetValue = if (selected) indicatorTargetWidth else 0.dp, animationSpec = if (selected) tween(durationMillis = 190, delayMillis = 35, easing = FastOutSlowInEasing) else tween(durationMillis = 110, easing = LinearOutSlowInEasing), label = "appTabsIndicatorWidth")
    // Fades in step with the width animation, using the same 35 ms delay on selection.
    val indicatorAlpha by animateFloatAsState(targetValue = if (selected) 1f else 0f, animationSpec = if (selected) tween(durationMillis = 120, delayMillis = 35) else tween(durationMillis = 90), label = "appTabsIndicatorAlpha")
    val labelBaseStyle = item.labelTextStyle ?: MaterialTheme.typography.labelLarge
    val mergedLabelStyle = if (item.labelBrush == null) labelBaseStyle else labelBaseStyle.merge(TextStyle(brush = item.labelBrush))

    Box(
        modifier = modifier.heightIn(min = metrics.rowMinHeight).clip(shape).onPreviewKeyEvent { event ->
            if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
            // Maps arrow keys to index steps by layout direction. In right-to-left layouts, Right
            // moves to the previous tab.
            val step = when { event.key == Key.DirectionRight -> if (direction == LayoutDirection.Rtl) -1 else 1; event.key == Key.DirectionLeft -> if (direction == LayoutDirection.Rtl) 1 else -1; else -> 0 }
            if (step == 0) return@onPreviewKeyEvent false
            // Clamping makes an arrow press at the first or last tab resolve to the same index,
            // which then returns false so the event can reach other handlers.
            val targetIndex = (index + step).coerceIn(0, tabCount - 1)
            // Also guards against a requester list shorter than tabCount.
            if (targetIndex == index || targetIndex !in focusRequesters.indices) return@onPreviewKeyEvent false
            // Returning true consumes the key so default focus search does not also move focus.
            focusRequesters[targetIndex].requestFocus(); bringIntoViewRequesters.getOrNull(targetIndex)?.let { scope.launch { it.bringIntoView() } }; true
        }.then(if (item.isIconOnly) Modifier.semantics(mergeDescendants = false) { contentDescription = item.label } else Modifier).appSelectablePress(selected = selected, shape = shape, role = Role.Tab, pressedScale = 1f, onClick = onClick).padding(horizontal = metrics.tabHorizontalPadding.coerceAtLeast(AppSpacingTokens.element), vertical = metrics.tabVerticalPadding)
    ) {
        Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // When the indicator is shown, a top spacer the same height as the indicator and its
            // gap keeps the label vertically centred in the tab.
            if (showIndicator) Spacer(modifier = Modifier.height(metrics.indicatorTopSpacing + metrics.indicatorHeight))
            // This measured width feeds indicatorTargetWidth, so the indicator follows icons,
            // label and badges together.
            Row(modifier = Modifier.onSizeChanged { contentWidth = it.width }, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                // A vector icon and a resource icon can both appear. Icon-only items skip the gap
                // after each icon.
                item.leadingIcon?.let {
                    Icon(imageVector = it, contentDescription = null, modifier = Modifier.size(item.leadingIconSize ?: metrics.iconSize), tint = item.leadingIconTint ?: selectedContentColor)
                    if (!item.isIconOnly) Spacer(modifier = Modifier.width(metrics.iconSpacing))
                }
                item.leadingIconResId?.let {
                    Icon(painter = painterResource(it), contentDescription = null, modifier = Modifier.size(item.leadingIconSize ?: metrics.iconSize), tint = item.leadingIconTint ?: selectedContentColor)
                    if (!item.isIconOnly) Spacer(modifier = Modifier.width(metrics.iconSpacing))
                }
                if (!item.isIconOnly) {
                    Box(contentAlignment = Alignment.Center) {
                        // Invisible copy in the other font weight keeps the label width stable across selection changes.
                        Text(text = item.label, modifier = Modifier.alpha(0f).clearAndSetSemantics {}, fontWeight = if (selected) FontWeight.Medium else FontWeight.SemiBold, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1, style = mergedLabelStyle)
                        Text(text = item.label, color = if (item.labelBrush != null) Color.Unspecified else selectedContentColor, fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1, style = mergedLabelStyle)
                    }
                }
                // A null or blank badge label draws nothing, including its spacer.
                item.badgeLabel?.takeIf { it.isNotBlank() }?.let {
                    Spacer(modifier = Modifier.width(metrics.iconSpacing))
                    AppTabNewBadge(text = it)
                }
                if (item.showUnreadIndicator) {
                    Spacer(modifier = Modifier.width(metrics.iconSpacing))
                    UnreadIndicatorDot(testTag = item.unreadIndicatorTestTag)
                }
                if (item.showActiveDot) {
                    Spacer(modifier = Modifier.width(metrics.iconSpacing))
                    Box(modifier = Modifier.size(7.dp).clip(AppInteractionTokens.pillShape).background(AppActiveFeatureColor))
                }
            }
            Spacer(modifier = Modifier.height(metrics.indicatorTopSpacing))
            // The outer box is fixed at the target width so the layout does not shift while the
            // inner bar animates. Centring makes the bar grow from the middle.
            Box(modifier = Modifier.width(indicatorTargetWidth).height(metrics.indicatorHeight), contentAlignment = Alignment.Center) {
                // Opacity is applied through the color copy, so the fade affects only the bar.
                Box(modifier = Modifier.width(indicatorWidth).height(metrics.indicatorHeight).clip(AppInteractionTokens.pillShape).background(colors.indicatorColor.copy(alpha = indicatorAlpha), AppInteractionTokens.pillShape))
            }
        }
    }
}

/**
 * Small pill badge in tertiary colors. Overflowing text is clipped rather than ellipsized.
 */
@Composable
fun AppTabNewBadge(text: String, modifier: Modifier = Modifier) {
    Box(modifier = modifier.clip(AppInteractionTokens.pillShape).background(MaterialTheme.colorScheme.tertiary).padding(horizontal = 5.dp, vertical = 1.dp)) {
        Text(text = text, color = MaterialTheme.colorScheme.onTertiary, fontWeight = FontWeight.Bold, overflow = TextOverflow.Clip, softWrap = false, maxLines = 1, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * A fade strip at the row end with a circular chevron button. onClick is supplied by the row and
 * both dismisses the hint and starts the scroll.
 */
@Composable
fun AppTabsInitialEndHint(backgroundColor: Color, contentColor: Color, metrics: AppTabsMetrics, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The fade runs from transparent to 84% background, so tabs under the hint show through on the
    // left and fade out toward the edge.
    val fadeBrush = Brush.horizontalGradient(0f to backgroundColor.copy(alpha = 0f), 1f to backgroundColor.copy(alpha = 0.84f))
    Box(modifier = modifier.heightIn(min = metrics.rowMinHeight).width(metrics.edgeHintWidth).background(fadeBrush)) {
        // The shadow is drawn before the clip with clip = false, so it is not cut away by the
        // circle clip that follows.
        Box(modifier = Modifier.align(Alignment.CenterEnd).offset(AppTabsScrollHintTokens.indicatorHorizontalOffset, metrics.edgeHintIconVerticalOffset).size(metrics.edgeHintClickTargetSize).shadow(AppTabsScrollHintTokens.indicatorElevation, CircleShape, clip = false).clip(CircleShape).background(MaterialTheme.colorScheme.surface.copy(alpha = 0.92f)).appSelectionListItemPress(shape = CircleShape, role = Role.Button, onClick = onClick), contentAlignment = Alignment.Center) {
            Icon(imageVector = AppIcons.chevronRight, contentDescription = null, modifier = Modifier.size(metrics.edgeHintIconSize), tint = contentColor.copy(alpha = 0.6f))
        }
    }
}

/**
 * Secondary and CompactDialog share theme-based colors. Overlay uses a fixed 70% white for
 * unselected tabs, whatever the scheme.
 */
fun resolveAppTabsColors(colorScheme: ColorScheme, variant: AppTabsVariant): AppTabsColors = when (variant) {
    AppTabsVariant.Secondary, AppTabsVariant.CompactDialog -> AppTabsColors(selectedContentColor = colorScheme.primary, unselectedContentColor = resolveAppTabsUnselectedContentColor(colorScheme), indicatorColor = colorScheme.primary)
    AppTabsVariant.Overlay -> AppTabsColors(selectedContentColor = colorScheme.primary, unselectedContentColor = Color.White.copy(alpha = 0.7f), indicatorColor = colorScheme.primary)
}

/**
 * The arguments are positional, so their order must match the AppTabsMetrics constructor. A new
 * instance is built on each call.
 */
fun resolveAppTabsMetrics(): AppTabsMetrics = AppTabsMetrics(38.dp, 4.dp, 12.dp, AppSpacingTokens.element, 17.dp, 6.dp, 48.dp, 160.dp, 1.08f, 2.dp, AppSpacingTokens.element, 42.dp, 15.dp, 24.dp, (-6).dp)

/**
 * Backgrounds with luminance above 0.5 count as light and blend 18% toward onSurface for contrast.
 * Dark ones fade onSurfaceVariant to 72% opacity instead.
 */
fun resolveAppTabsUnselectedContentColor(scheme: ColorScheme): Color = if (scheme.background.luminance() > 0.5f) lerp(scheme.onSurfaceVariant, scheme.onSurface, 0.18f) else scheme.onSurfaceVariant.copy(alpha = 0.72f)
