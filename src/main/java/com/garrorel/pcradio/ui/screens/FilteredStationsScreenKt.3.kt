package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.components.AppInlineError
import com.garrorel.pcradio.ui.components.AppTextButton
import com.garrorel.pcradio.ui.components.primaryCtaButtonWidth
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

// Content of the location selection bottom sheet.
@Composable
private fun ColumnScope.LocationSelectionSheetContent(
    selectedTitle: String?,
    onSelectedClick: (() -> Unit)?,
    isRegionMode: Boolean,
    selectedId: Int?,
    isLoading: Boolean,
    errorMessage: String?,
    locations: List<LocationOptionUi>,
    emptyMessage: String,
    searchEmptyMessage: String,
    onLoadMore: () -> Unit,
    hasMorePages: Boolean,
    showSearchHint: Boolean,
    locationsState: State<List<LocationOptionUi>>,
    query: MutableState<String>,
    onLocationSelected: (LocationOptionUi) -> Unit,
    onRetry: () -> Unit
) {
    // The header row appears only when both a title and a click handler are given. It counts as
    // selected while no id is chosen.
    if (selectedTitle != null && onSelectedClick != null) {
        if (isRegionMode) {
            RegionPickerItem(
                selectedTitle,
                selectedId == null,
                onSelectedClick
            )
        } else {
            LocationPickerItem(
                selectedTitle,
                selectedId == null,
                onSelectedClick
            )
        }
    }

    when {
        // Loading takes precedence over the error, empty and list states.
        isLoading -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 0.dp,
                        vertical = FilteredStationsLocationTokens.sheetLoadingPadding
                    ),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }

        // The full-screen error only replaces an empty list. Once rows are loaded, the error
        // appears as an inline row at the bottom instead.
        errorMessage != null && locations.isEmpty() -> {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 0.dp,
                        vertical = FilteredStationsLocationTokens.sheetErrorPadding
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = errorMessage,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Spacer(modifier = Modifier.height(FilteredStationsLocationTokens.sheetContentSpacing))
                AppTextButton(
                    onClick = onRetry,
                    modifier = Modifier.primaryCtaButtonWidth(),
                    colors = ButtonDefaults.textButtonColors(
                        contentColor = MaterialTheme.colorScheme.primary
                    )
                ) {
                    Text(text = FILTERED_STATIONS_TEXT_RETRY)
                }
            }
        }

        // Emptiness is read from locationsState, not from locations, so it matches what the list
        // renders.
        locationsState.value.isEmpty() -> {
            val current = query.value
            val emptyText = resolveLocationSelectionEmptyMessage(
                query = current,
                emptyMessage = emptyMessage,
                searchEmptyMessage = searchEmptyMessage
            )
            Text(
                text = emptyText,
                modifier = Modifier.padding(
                    horizontal = 0.dp,
                    vertical = FilteredStationsLocationTokens.sheetEmptyPadding
                ),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        else -> {
            val listState = rememberLazyListState()
            // Keeps the effect from restarting when the caller passes a new lambda, while still
            // calling the latest one.
            val currentOnLoadMore by rememberUpdatedState(onLoadMore)
            // Restarting when the size changes re-checks after each page, so a list that still
            // fits on screen keeps loading until it fills or runs out.
            LaunchedEffect(
                listState,
                locationsState.value.size,
                hasMorePages,
                showSearchHint,
                query.value,
                errorMessage
            ) {
                // Requests the next page once the end of the list becomes visible
                snapshotFlow {
                    val info = listState.layoutInfo
                    val lastVisible = info.visibleItemsInfo.lastOrNull()?.index ?: 0
                    // Fires when the last visible index reaches the last item, e.g. 20 rows with
                    // index 19 visible. With no visible items the index falls back to 0, so a
                    // one-row list also counts as scrolled to the end. Trailing error or hint rows
                    // never delay this, because their flags already block the request.
                    lastVisible >= info.totalItemsCount - 1 &&
                        hasMorePages &&
                        !showSearchHint &&
                        errorMessage == null &&
                        locationsState.value.isNotEmpty() &&
                        query.value.isBlank()
                }
                    .distinctUntilChanged()
                    .filter { it }
                    .collect { currentOnLoadMore() }
            }

            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                state = listState
            ) {
                // Keys come from item ids. These must be unique, because LazyColumn rejects
                // duplicate keys.
                items(
                    count = locationsState.value.size,
                    key = { index -> locationsState.value[index].id }
                ) { index ->
                    val item = locationsState.value[index]
                    val itemId = item.id
                    // A null selectedId never marks a row, so only the header shows as selected.
                    val selected = selectedId != null && itemId == selectedId
                    if (isRegionMode) {
                        RegionPickerItem(
                            item.name,
                            selected,
                            { onLocationSelected(item) }
                        )
                    } else {
                        LocationPickerItem(
                            item.name,
                            selected,
                            { onLocationSelected(item) }
                        )
                    }
                }

                if (errorMessage != null) {
                    item(key = "pagination_error") {
                        AppInlineError(
                            message = errorMessage,
                            onRetry = { currentOnLoadMore() }
                        )
                    }
                }

                // The hint disappears as soon as the user types a query.
                if (showSearchHint && query.value.isBlank()) {
                    item {
                        Text(
                            text = FILTERED_STATIONS_TEXT_LOCATIONS_SEARCH_HINT,
                            modifier = Modifier.padding(
                                horizontal = 0.dp,
                                vertical = FilteredStationsLocationTokens.sheetEmptyPadding
                            ),
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
        }
    }
}
