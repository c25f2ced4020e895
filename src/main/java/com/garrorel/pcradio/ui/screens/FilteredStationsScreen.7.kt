package com.garrorel.pcradio.ui.screens

import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import com.garrorel.pcradio.ui.components.AppPickerBottomSheet
import kotlinx.coroutines.delay

@Composable
internal fun LocationSelectionSheet(
    title: String,
    options: List<GeoOption>,
    selectedId: Int?,
    isLoading: Boolean,
    hasError: Boolean,
    canLoadMore: Boolean,
    loadingMessage: String?,
    emptyMessage: String,
    errorMessage: String = emptyMessage,
    searchHint: String = "",
    actionLabel: String? = null,
    isEditable: Boolean = false,
    sheetState: androidx.compose.material3.SheetState,
    onRetryClick: () -> Unit,
    onLoadMore: () -> Unit,
    onSearch: ((String) -> Unit)? = null,
    onClearClick: (() -> Unit)? = null,
    onOptionClick: (GeoOption) -> Unit,
    onDismiss: () -> Unit
) {
    // Keyed on title, so the typed query resets to empty whenever the sheet is reused for a
    // different list.
    var query by remember(title) { mutableStateOf("") }
    // Lets the running effect call the latest onSearch lambda without restarting when only the
    // lambda instance changes.
    val onSearchState = rememberUpdatedState(onSearch)
    // Debounce query changes before handing them to the search handler.
    LaunchedEffect(query, title, options.size, isLoading, canLoadMore, hasError) {
        // With no search handler nothing runs. Any key change, including list size, loading,
        // paging or error state, restarts this effect and resends the current query.
        onSearchState.value?.let { searchAction ->
            delay(250)
            searchAction(query)
        }
    }
    // Filtering reruns only when the options, selection or query change.
    val filteredOptions by remember(options, selectedId, query) {
        derivedStateOf {
            filterLocationOptions(options, selectedId, query)
        }
    }
    AppPickerBottomSheet(
        title = title,
        query = query,
        onQueryChange = { query = it },
        onDismiss = onDismiss,
        sheetState = sheetState,
        searchHint = searchHint
    ) {
                LocationSelectionSheetContent(actionLabel = actionLabel, onClearClick = onClearClick, isEditable = isEditable, selectedId = selectedId, isLoading = isLoading, loadingMessage = loadingMessage, options = options, emptyMessage = emptyMessage, errorMessage = errorMessage, onLoadMore = onLoadMore, canLoadMore = canLoadMore, hasError = hasError, filteredOptions = filteredOptions, query = query, onOptionClick = onOptionClick, onRetryClick = onRetryClick)
    }
}
