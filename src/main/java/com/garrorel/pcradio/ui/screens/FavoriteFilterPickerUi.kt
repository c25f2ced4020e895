package com.garrorel.pcradio.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.AppTextButton
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.theme.appCardBorderStroke

@Composable
fun rememberFavoriteFilterPickerChromeExpanded(
    listState: LazyListState
): Boolean {
    // With TV remote focus visuals the chrome always stays expanded, and no scroll tracking is set
    // up.
    if (rememberShouldUseTvRemoteFocusVisuals()) {
        return true
    }

    var chromeExpanded by remember {
        mutableStateOf(true)
    }

    // Keyed on listState, so a different list state restarts tracking with a fresh baseline.
    LaunchedEffect(listState) {
        // The baseline starts at the current position. snapshotFlow emits the current value first,
        // so that first emission is not treated as movement.
        var previousIndex = listState.firstVisibleItemIndex
        var previousOffset = listState.firstVisibleItemScrollOffset
        // Expanded at the top and while scrolling back up, collapsed while scrolling down.
        snapshotFlow {
            listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset
        }.collect { (firstVisibleItemIndex, firstVisibleItemScrollOffset) ->
            if (firstVisibleItemIndex == 0 && firstVisibleItemScrollOffset == 0) {
                chromeExpanded = true
            } else if (
                firstVisibleItemIndex != previousIndex ||
                firstVisibleItemScrollOffset != previousOffset
            ) {
                // Moving to an earlier item, or to a smaller offset within the same item, counts
                // as scrolling up and expands the chrome; anything else collapses it. For example,
                // going from item 3 at offset 40 to item 3 at offset 10 expands, and going from
                // item 3 at offset 10 to item 4 at offset 0 collapses.
                chromeExpanded =
                    firstVisibleItemIndex < previousIndex ||
                        (
                            firstVisibleItemIndex == previousIndex &&
                                firstVisibleItemScrollOffset < previousOffset
                            )
            }
            // The baseline is updated on every emission, including the top-of-list case, so the
            // next comparison is always against the last seen position.
            previousIndex = firstVisibleItemIndex
            previousOffset = firstVisibleItemScrollOffset
        }
    }

    return chromeExpanded
}

@Composable
fun FavoriteFilterPickerEmptySelectedState(
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.settings_not_selected),
            color = MaterialTheme.colorScheme.secondary,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Composable
fun FavoriteFilterPickerModeRow(
    mode: FavoriteFilterPickerMode,
    selectedCount: Int,
    onModeChange: (FavoriteFilterPickerMode) -> Unit,
    onClearAll: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = SearchBarTokens.outerHorizontalPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        LazyRow(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                FavoriteFilterPickerChip(
                    text = stringResource(R.string.action_all),
                    selected = mode == FavoriteFilterPickerMode.ALL,
                    onClick = {
                        onModeChange(FavoriteFilterPickerMode.ALL)
                    }
                )
            }
            item {
                FavoriteFilterPickerChip(
                    text = stringResource(R.string.equalizer_selected_cd) + " " + selectedCount,
                    selected = mode == FavoriteFilterPickerMode.SELECTED,
                    enabled = selectedCount > 0,
                    onClick = {
                        onModeChange(FavoriteFilterPickerMode.SELECTED)
                    }
                )
            }
        }
        // The spacer and Reset button appear only together, so there is no trailing gap when the
        // count is zero.
        if (selectedCount > 0) {
            Spacer(modifier = Modifier.width(8.dp))
            AppTextButton(
                onClick = onClearAll,
                content = {
                    Text(stringResource(R.string.action_reset_all))
                }
            )
        }
    }
}

@Composable
fun FavoriteFilterPickerChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    enabled: Boolean = true,
    removable: Boolean = false,
) {
    val colorScheme = MaterialTheme.colorScheme
    val contentColor = when {
        selected -> colorScheme.primary
        else -> colorScheme.onSurfaceVariant
    }.let { color ->
        if (enabled) color else color.copy(alpha = 0.38f)
    }
    Surface(
        modifier = Modifier.semantics(mergeDescendants = false) {
            this.selected = selected
        },
        onClick = onClick,
        enabled = enabled,
        shape = AppInteractionTokens.pillShape,
        color = Color.Transparent,
        contentColor = contentColor,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = appCardBorderStroke(),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The text color is set explicitly as well, so it matches the dimmed content color
            // when the chip is disabled.
            Text(
                text = text,
                color = contentColor,
                style = MaterialTheme.typography.labelMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            if (removable) {
                Spacer(Modifier.width(6.dp))
                Icon(
                    imageVector = AppIcons.close,
                    contentDescription = stringResource(R.string.action_remove),
                    tint = contentColor
                )
            }
        }
    }
}

@Composable
fun FavoriteFilterPickerSummary(
    selectedItems: List<FavoriteFilterPickerChip>,
    onRemove: (FavoriteFilterPickerChip) -> Unit,
    modifier: Modifier = Modifier
) {
    // An empty selection renders nothing, which also drops the top padding.
    if (selectedItems.isEmpty()) return
    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                start = SearchBarTokens.outerHorizontalPadding,
                top = SearchBarTokens.filterSectionSpacing,
                end = SearchBarTokens.outerHorizontalPadding
            ),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Items are keyed by id, so ids must be unique within selectedItems. A lazy list rejects
        // duplicate keys.
        items(
            count = selectedItems.size,
            key = { selectedItems[it].id }
        ) { index ->
            val item = selectedItems[index]
            FavoriteFilterPickerChip(
                text = item.name,
                selected = true,
                removable = true,
                onClick = {
                    onRemove(item)
                }
            )
        }
    }
}

@Composable
fun FavoriteFilterPickerCollapsibleChrome(
    expanded: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    AnimatedVisibility(
        visible = expanded,
        modifier = modifier,
        enter = fadeIn(initialAlpha = 0f) + expandVertically(expandFrom = Alignment.Top),
        exit = fadeOut(targetAlpha = 0f) + shrinkVertically(shrinkTowards = Alignment.Top)
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }
    }
}

/** What a favourite filter editor lists: every option, or only the chosen ones. */
enum class FavoriteFilterPickerMode { ALL, SELECTED }

/** A chosen option shown as a removable chip above the list. */
data class FavoriteFilterPickerChip(val id: Int, val name: String)
