/*
 * Shows a search helper panel while search is active and the query is blank. It has a
 * recent-searches section with an overflow menu that clears history, and a trending section that
 * shows chips, loading, error or empty states. HomeSearchHistoryPanel decides what to show.
 * SearchHistoryPanelVisibility wraps it and animates its height and opacity in and out.
 * SearchHistoryQueryRow draws the scrolling chip rows for both sections. The only state held here
 * is whether the clear-history sheet is open; the caller supplies all query lists and flags.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppActionBottomSheet
import com.garrorel.pcradio.ui.components.AppActionBottomSheetItem
import com.garrorel.pcradio.ui.components.AppIconActionButton
import com.garrorel.pcradio.ui.components.AppInlineError
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.GenreChipShimmer
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.home.HomeLayoutTokens
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import kotlin.math.roundToInt

@Composable
fun HomeSearchHistoryPanel(
    active: Boolean,
    recentQueries: List<String>,
    popularQueries: List<String>,
    popularLoading: Boolean,
    onQueryClick: (String) -> Unit,
    onClearHistory: () -> Unit,
    query: String = "",
    popularError: Boolean = false,
    onRetryPopular: (() -> Unit)? = null
) {
    // Setting the minimum interactive size to zero lets Material3 controls inside the panel, such
    // as the icon button and the chip surfaces, take their own measured size instead of being
    // padded up to the default touch target.
    CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides 0.dp) {
        // The panel shows only when both conditions hold. For example, if search is active and the
        // query becomes "rock", visible turns false and the panel collapses over 100 ms.
        SearchHistoryPanelVisibility(visible = active && query.isBlank()) {
            // This state is remembered inside the visibility content. Once the panel has fully
            // collapsed, that content leaves composition, so an open sheet is dropped and the next
            // reveal starts with it closed.
            var sheetVisible by remember { mutableStateOf(false) }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = HomeLayoutTokens.sectionSpacing)
                    .testTag("home_search_history_panel"),
                verticalArrangement = Arrangement.spacedBy(HomeLayoutTokens.sectionSpacing)
            ) {
                Column(
                    modifier = Modifier.testTag("home_recent_searches"),
                    verticalArrangement = Arrangement.spacedBy(SearchHistoryPanelTokens.titleToChipsSpacing)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = SearchBarTokens.outerHorizontalPadding),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.search_history_title),
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.titleSmall
                        )
                        // The overflow button only appears when there is history, so the clear-all
                        // sheet cannot be opened from an empty list.
                        if (recentQueries.isNotEmpty()) {
                            AppIconActionButton(
                                onClick = { sheetVisible = true },
                                modifier = Modifier.testTag("search_history_more")
                            ) {
                                Icon(
                                    imageVector = AppIcons.moreVertical,
                                    contentDescription = stringResource(R.string.search_history_more),
                                    modifier = Modifier.size(SearchBarTokens.iconSize)
                                )
                            }
                        }
                    }

                    // An empty history shows a message instead of a zero-item chip row. This keeps
                    // the section's title and height present.
                    if (recentQueries.isEmpty()) {
                        Text(
                            text = stringResource(R.string.search_history_empty),
                            modifier = Modifier.padding(horizontal = SearchBarTokens.outerHorizontalPadding),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    } else {
                        SearchHistoryQueryRow(
                            items = recentQueries,
                            showHistoryIcon = true,
                            onQueryClick = onQueryClick
                        )
                    }
                }

                Column(
                    modifier = Modifier.testTag("home_popular_searches"),
                    verticalArrangement = Arrangement.spacedBy(SearchHistoryPanelTokens.titleToChipsSpacing)
                ) {
                    Text(
                        text = stringResource(R.string.search_trending_queries_title),
                        modifier = Modifier.padding(horizontal = SearchBarTokens.outerHorizontalPadding),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.titleSmall
                    )

                    // Branches are checked in order. Existing popular items win over the loading
                    // flag, so a refresh that already has items keeps showing them. Loading wins
                    // over the error flag, so shimmers appear when both are true. The empty
                    // message shows only when no items, no loading and no error remain.
                    when {
                        popularQueries.isNotEmpty() -> SearchHistoryQueryRow(
                            items = popularQueries,
                            showHistoryIcon = false,
                            onQueryClick = onQueryClick
                        )
                        popularLoading -> Row(
                            modifier = Modifier
                                .padding(horizontal = SearchBarTokens.outerHorizontalPadding)
                                .height(SearchHistoryPanelTokens.placeholderHeight)
                                .testTag("home_popular_searches_loading"),
                            horizontalArrangement = Arrangement.spacedBy(SearchHistoryPanelTokens.chipSpacing),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Two fixed-size shimmer chips stand in for trending items. The row's
                            // fixed height keeps the section from jumping when real chips arrive.
                            repeat(2) {
                                GenreChipShimmer(
                                    width = SearchHistoryPanelTokens.placeholderWidth,
                                    height = SearchHistoryPanelTokens.placeholderHeight
                                )
                            }
                        }
                        // The retry callback is passed through unchanged, and it may be null.
                        popularError -> AppInlineError(
                            message = stringResource(R.string.search_trending_unavailable),
                            modifier = Modifier
                                .padding(horizontal = SearchBarTokens.outerHorizontalPadding)
                                .testTag("home_popular_searches_status"),
                            onClick = onRetryPopular
                        )
                        else -> Text(
                            text = stringResource(R.string.search_trending_empty),
                            modifier = Modifier
                                .padding(horizontal = SearchBarTokens.outerHorizontalPadding)
                                .testTag("home_popular_searches_status"),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }

            // The sheet sits outside the Column but still inside the visibility wrapper, so it is
            // tied to the panel's lifetime. Choosing clear-all runs onClearHistory and then closes
            // the sheet; dismissing only closes it.
            if (sheetVisible) {
                AppActionBottomSheet(
                    title = stringResource(R.string.search_history_title),
                    onDismiss = { sheetVisible = false },
                    content = {
                        AppActionBottomSheetItem(
                            text = stringResource(R.string.search_history_clear_all),
                            onClick = {
                                onClearHistory()
                                sheetVisible = false
                            }
                        )
                    }
                )
            }
        }
    }
}

/**
 * Reveals and hides its content with a height-and-fade animation. The content stays composed until
 * the hide animation has fully finished.
 */
@Composable
fun SearchHistoryPanelVisibility(
    visible: Boolean,
    content: @Composable () -> Unit
) {
    // Progress runs from 0 to 1 toward the target set by visible. The duration depends on the
    // current direction: 140 ms to expand and 100 ms to collapse, both with FastOutSlowInEasing.
    val progress by animateFloatAsState(
        targetValue = if (visible) 1f else 0f,
        animationSpec = tween(
            durationMillis = if (visible) 140 else 100,
            easing = FastOutSlowInEasing
        ),
        label = "searchHistoryReveal"
    )

    // During a collapse, visible is already false but progress is still above zero, so the content
    // stays composed and animates out. It is removed only when progress reaches exactly 0.
    if (visible || progress > 0f) {
        Box(
            modifier = Modifier
                .clipToBounds()
                // Height follows the reveal progress; content fades in over the first half.
                .layout { measurable, constraints ->
                    val placeable = measurable.measure(constraints)
                    // The child is measured with the full constraints, but the reported height is
                    // scaled. For example, a 200 px child at progress 0.25 reports 50 px.
                    // clipToBounds hides the rest. Because the child is placed at the top, it is
                    // revealed from its top edge downward.
                    layout(
                        width = placeable.width,
                        height = (placeable.height * progress).roundToInt()
                    ) {
                        placeable.placeRelative(0, 0)
                    }
                }
                .graphicsLayer {
                    // Alpha is doubled and clamped: progress 0.25 gives 0.5, and from progress 0.5
                    // onward the content is fully opaque while the height keeps growing.
                    alpha = (progress * 2f).coerceIn(0f, 1f)
                },
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }
    }
}

/**
 * Draws a horizontally scrolling row of pill chips, one per string, with side padding that matches
 * the search bar. Tapping a chip sends that chip's own text to onQueryClick.
 */
@Composable
fun SearchHistoryQueryRow(
    items: List<String>,
    showHistoryIcon: Boolean,
    onQueryClick: (String) -> Unit
) {
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = SearchBarTokens.outerHorizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(SearchHistoryPanelTokens.chipSpacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Items are not given explicit keys. Each test tag is built from the query text, so two
        // identical queries produce chips with the same tag.
        items(items) { query ->
            Surface(
                onClick = { onQueryClick(query) },
                modifier = Modifier.testTag("search_query_chip_$query"),
                shape = AppInteractionTokens.pillShape,
                color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                contentColor = MaterialTheme.colorScheme.onSurface
            ) {
                // The maximum width, together with single-line text and ellipsis overflow,
                // truncates long queries. This keeps any one chip from taking over the row.
                Row(
                    modifier = Modifier
                        .widthIn(max = SearchHistoryPanelTokens.chipMaxWidth)
                        .padding(
                            horizontal = SearchHistoryPanelTokens.chipHorizontalPadding,
                            vertical = SearchHistoryPanelTokens.chipVerticalPadding
                        ),
                    horizontalArrangement = Arrangement.spacedBy(AppSpacingTokens.element),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The history icon is shown only when the caller asks for it. The recent row
                    // requests it and the popular row does not.
                    if (showHistoryIcon) {
                        Icon(
                            imageVector = AppIcons.history,
                            contentDescription = null,
                            modifier = Modifier.size(SearchHistoryPanelTokens.chipIconSize),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                    Text(
                        text = query,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }
        }
    }
}
