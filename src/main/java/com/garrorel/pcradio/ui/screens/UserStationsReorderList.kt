/*
 * Shows the user's own stations as a reorderable Compose list, where each row's handle can be
 * dragged by touch or moved with the remote's up and down keys. UserStationsReorderList keeps a
 * local working copy of the incoming items and records each row's measured height. It passes the
 * accumulated drag offset to applyReorderSwapMutation, which swaps rows in place while the
 * auto-scroll controller follows the dragged row's index. UserStationReorderRow only draws one
 * station and forwards handle gestures and keys to its callbacks. A drag reports the new id order
 * once, when it ends or is cancelled and something moved, while each key move reports at once.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.R
import com.garrorel.pcradio.data.dto.UserStationDto
import com.garrorel.pcradio.data.dto.genreRefs
import com.garrorel.pcradio.data.userstations.UserStationLogoStore
import com.garrorel.pcradio.ui.components.StationLogoImage
import com.garrorel.pcradio.ui.components.StationListItemTokens
import com.garrorel.pcradio.ui.components.appTvDirectionalEditor
import com.garrorel.pcradio.ui.components.rememberShouldUseTvRemoteFocusVisuals
import com.garrorel.pcradio.ui.icons.AppIcons
import com.garrorel.pcradio.ui.model.displayName
import com.garrorel.pcradio.ui.theme.StationTypographyTokens
import androidx.compose.runtime.withFrameNanos

@Composable
internal fun UserStationReorderRow(
    dto: UserStationDto,
    store: UserStationLogoStore,
    localizedGenreNamesById: Map<Int, String>,
    isDragging: Boolean,
    showDivider: Boolean,
    handleModifier: Modifier,
    onMove: (Int) -> Unit,
    onHandleDragStart: () -> Unit,
    onHandleDrag: (Float) -> Unit,
    onHandleDragEnd: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val reorderMetrics = rememberFavoriteReorderMetrics()
    val rowShape = StationListItemTokens.rowShape
    // The drag handler restarts only when the row's id changes, so it reads the latest callbacks
    // (and the order baseline they hold) through these.
    val currentOnHandleDragStart by rememberUpdatedState(onHandleDragStart)
    val currentOnHandleDrag by rememberUpdatedState(onHandleDrag)
    val currentOnHandleDragEnd by rememberUpdatedState(onHandleDragEnd)

    // Null when there are no genre refs, so listOfNotNull drops it instead of leaving an empty
    // part; for example, genres Jazz and Blues, country France and a blank city give "Jazz, Blues,
    // France".
    val genreText = dto.genreRefs()
        .takeIf { it.isNotEmpty() }
        ?.joinToString(", ") { ref -> ref.displayName(localizedGenreNamesById) }
    // Blank country or city names become null through takeIf, so they never add a stray ", ".
    val location = listOfNotNull(genreText, dto.countryName?.takeIf { it.isNotBlank() }, dto.cityName?.takeIf { it.isNotBlank() })
        .joinToString(", ")
    // Fall back to the description when there is no genre or location info.
    val subtitle = if (location.isBlank()) dto.description else location

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = reorderMetrics.horizontalPadding,
                    vertical = reorderMetrics.verticalPadding,
                )
                .then(
                    if (isDragging) {
                        Modifier
                            .background(
                                color = MaterialTheme.colorScheme.surfaceContainerLow,
                                shape = rowShape,
                            )
                            .border(
                                width = 1.5.dp,
                                color = MaterialTheme.colorScheme.primary.copy(alpha = 0.65f),
                                shape = rowShape,
                            )
                    } else {
                        Modifier
                    },
                )
                .padding(vertical = reorderMetrics.contentVerticalPadding),
        ) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .testTag("user_station_reorder_handle_${dto.id}")
                    .size(FavoriteReorderTokens.handleTouchSize)
                    .then(handleModifier)
                    .appTvDirectionalEditor { key ->
                        if (key == Key.DirectionUp) {
                            onMove(-1)
                        }
                        if (key == Key.DirectionDown) {
                            onMove(1)
                        }
                    }
                    .pointerInput(dto.id) {
                        detectDragGestures(
                            onDragStart = { currentOnHandleDragStart() },
                            onDragEnd = { currentOnHandleDragEnd() },
                            onDragCancel = { currentOnHandleDragEnd() },
                            onDrag = { change, dragAmount ->
                                change.consume()
                                currentOnHandleDrag(dragAmount.y)
                            },
                        )
                    },
            ) {
                Icon(
                    imageVector = AppIcons.dragHandle,
                    contentDescription = stringResource(R.string.drag_handle_cd),
                    tint = if (isDragging) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                    modifier = Modifier.size(FavoriteReorderTokens.handleIconSize),
                )
            }
            StationLogoImage(
                logoUrl = store.resolveLogoUriString(dto.logoFileName),
                contentDescription = dto.name,
                modifier = Modifier.size(reorderMetrics.squareLogoSize),
                shape = StationListItemTokens.logoShape,
                contentScale = ContentScale.Fit,
                alignment = Alignment.Center,
            )
            Spacer(Modifier.width(reorderMetrics.logoToTextSpacing))
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    text = dto.name,
                    style = StationTypographyTokens.listTitleStyle(
                        MaterialTheme.typography.bodyLarge,
                        reorderMetrics.titleFontSize,
                        reorderMetrics.titleLineHeight,
                    ),
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // The subtitle can still be blank when the description is blank; then the spacer
                // is skipped as well, so a title-only row has no gap under it.
                if (subtitle.isNotBlank()) {
                    Spacer(Modifier.height(StationListItemTokens.titleSubtitleSpacing))
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
        if (showDivider) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 76.dp),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.22f),
            )
        }
    }
}

@Composable
internal fun UserStationsReorderList(
    items: List<UserStationDto>,
    logoStore: UserStationLogoStore,
    localizedGenreNamesById: Map<Int, String>,
    listState: LazyListState,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(vertical = 4.dp),
    onOrderCommitted: (List<Int>) -> Unit,
) {
    // Working copy that the list renders and drag or key moves change in place; it is refilled
    // from items only while no drag is running.
    var orderedItems = androidx.compose.runtime.remember { mutableStateListOf<UserStationDto>() }
    // Row heights in pixels keyed by station id, written once a row is laid out and read by the
    // swap step; a row that has not been laid out has no entry.
    var itemHeightsPx = androidx.compose.runtime.remember { mutableStateMapOf<Int, Int>() }
    val density = LocalDensity.current
    val firstItemFocusRequester = androidx.compose.runtime.remember { FocusRequester() }
    val shouldAutoFocusList = rememberShouldUseTvRemoteFocusVisuals()
    // Keyed on emptiness rather than the list itself, so focus is requested when rows first appear
    // and not after each reorder. Waiting one frame lets the first row's handle be composed with
    // the requester attached before focus is requested.
    LaunchedEffect(orderedItems.isNotEmpty(), shouldAutoFocusList) {
        if (shouldAutoFocusList && orderedItems.isNotEmpty()) {
            withFrameNanos {}
            firstItemFocusRequester.requestFocus()
        }
    }
    var autoScrollController = rememberReorderAutoScrollController(listState)
    // Id order of the latest items; commitIfChanged compares against it, so a drag that ends where
    // it began reports nothing. For example, with [3, 5, 7], dragging 5 down and back gives [3, 5,
    // 7] again, and nothing is reported.
    var orderFingerprint = androidx.compose.runtime.remember(items) { items.map { it.id } }
    var dragId by androidx.compose.runtime.remember { mutableStateOf<Int?>(null) }
    // Drag distance in pixels that the swap step has not yet consumed; its sign gives the
    // direction.
    var swapAccumY by androidx.compose.runtime.remember { androidx.compose.runtime.mutableFloatStateOf(0f) }
    var movedDuringDrag by androidx.compose.runtime.remember { mutableStateOf(false) }

    // Runs when a drag ends or is cancelled. It reports only when a swap happened and the order
    // differs from the baseline, then always clears the drag state and stops auto-scrolling.
    fun commitIfChanged() {
        val newOrder = orderedItems.map { it.id }
        if (movedDuringDrag && newOrder != orderFingerprint) {
            onOrderCommitted(newOrder)
        }
        dragId = null
        swapAccumY = 0f
        movedDuringDrag = false
        autoScrollController.stop()
    }

    // Sync with incoming items unless a drag is in progress.
    LaunchedEffect(items) {
        // Skipping the refresh while a row is held keeps incoming data from replacing the order
        // being dragged.
        if (dragId == null) {
            orderedItems.clear()
            orderedItems.addAll(items)
        }
    }

    LazyColumn(
        modifier = modifier,
        state = listState,
        contentPadding = contentPadding.withRootContentBottomInset(),
    ) {
        // Fixed first entry above the stations, with a string key that cannot clash with the
        // integer station ids.
        item(key = "favorites_reorder_mode_notice") {
            FavoritesReorderModeNotice()
        }
        itemsIndexed(
            items = orderedItems,
            key = { _, station -> station.id },
        ) { index, station ->
            val isDragging = dragId == station.id
            // Every row but the last gets a divider.
            val showDivider = index != orderedItems.lastIndex
            UserStationReorderRow(
                dto = station,
                store = logoStore,
                localizedGenreNamesById = localizedGenreNamesById,
                isDragging = isDragging,
                showDivider = showDivider,
                handleModifier = Modifier
                    .then(if (index == 0) Modifier.focusRequester(firstItemFocusRequester) else Modifier),
                // Directional keys move the item by one and commit right away.
                onMove = { delta ->
                    val fromIndex = orderedItems.indexOfFirst { it.id == station.id }
                    val toIndex = fromIndex + delta
                    if (fromIndex >= 0 && toIndex in orderedItems.indices && fromIndex != toIndex) {
                        val item = orderedItems.removeAt(fromIndex)
                        orderedItems.add(toIndex, item)
                        onOrderCommitted(orderedItems.map { it.id })
                    }
                },
                onHandleDragStart = {
                    dragId = station.id
                    swapAccumY = 0f
                    movedDuringDrag = false
                },
                onHandleDrag = { dragAmount ->
                    val fromIndex = orderedItems.indexOfFirst { it.id == station.id }
                    if (fromIndex >= 0) {
                        swapAccumY += dragAmount
                        // 8.dp converted for the current screen; at density 2.0 this is 16 px. It
                        // gates only auto-scrolling; swaps get the full accumulated offset.
                        val swapThresholdPx = with(density) { 8.dp.toPx() }
                        val scrollThresholdReached = kotlin.math.abs(swapAccumY) >= swapThresholdPx
                        // Gets the row's current index, the accumulated offset and a height
                        // lookup. It returns the offset left over, whether a swap happened and the
                        // row's new index.
                        val moveResult = applyReorderSwapMutation(
                            items = orderedItems,
                            startIndex = fromIndex,
                            startOffset = swapAccumY,
                            itemHeightPx = { itemHeightsPx[it.id] },
                        )
                        // Replacing the accumulator with the leftover keeps distance already used
                        // for a swap from being counted again.
                        swapAccumY = moveResult.remainingAccumulatedDeltaY
                        movedDuringDrag = movedDuringDrag || moveResult.moved
                        if (scrollThresholdReached) {
                            // The threshold check uses the offset from before the swap consumed
                            // it, so a swap that resets the leftover does not by itself keep
                            // auto-scroll from running.
                            autoScrollController.update(moveResult.currentIndex)
                        }
                    }
                },
                onHandleDragEnd = { commitIfChanged() },
                modifier = Modifier
                    .fillMaxWidth()
                    .onGloballyPositioned { coords ->
                        val height = coords.size.height
                        // A zero height is not recorded, so a row that is not yet measured or has
                        // collapsed keeps its last real height.
                        if (height > 0) {
                            itemHeightsPx[station.id] = height
                        }
                    },
            )
        }
    }
}
