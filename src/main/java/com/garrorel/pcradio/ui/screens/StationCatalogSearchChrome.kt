/*
 * Builds the catalog's search header by handing SearchHeaderLayout the search field as its header,
 * shown only while searchFieldVisible is true, with the screen content passed through with empty
 * PaddingValues. Focus requests come in as focusRequestKey, and the field gets that key until it
 * reports focus for it, then 0. The layout is pinned by a non-blank query and held visible while
 * the field has focus and the keyboard is showing. Each search or clear also bumps a counter that
 * is added into the layout's key.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.res.stringResource
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.SearchBarTokens
import com.garrorel.pcradio.ui.components.StationUniversalSearchBar
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

@Composable
internal fun StationCatalogSearchChrome(
    searchFieldVisible: Boolean,
    focusRequestKey: Int,
    query: String,
    onQueryChanged: (String) -> Unit,
    onSearch: () -> Unit,
    onClearSearch: () -> Unit,
    onFocusCleared: (() -> Unit)?,
    canScrollForward: () -> Boolean,
    searchPlaceholder: String = stringResource(R.string.search_stations_placeholder),
    content: @Composable (PaddingValues) -> Unit,
) {
    // Key of the last request the field actually gained focus for; being saveable, a request
    // already met is not sent again after state restore.
    var lastFocusRequest by rememberSaveable { mutableIntStateOf(0) }
    // Plain remember, so it restarts as false after recreation until the next focus callback.
    var hasSearchFieldFocus by remember { mutableStateOf(false) }
    var searchCompactRequest by remember { mutableLongStateOf(0L) }
    // The keyboard counts as visible when its bottom inset, in pixels, is above zero.
    val imeVisible = WindowInsets.ime.getBottom(LocalDensity.current) > 0
    val hasSearchQuery = query.isNotBlank()
    val isSearchCompact = hasSearchFieldFocus && imeVisible
    // Int plus Long gives a Long that changes when either part changes, e.g. key 2 after two
    // searches gives 4.
    val searchCompactKey = focusRequestKey + searchCompactRequest
    SearchHeaderLayout(
        isPinned = hasSearchQuery,
        header = {
            if (searchFieldVisible) {
                Column(
                    modifier = Modifier.padding(
                        horizontal = SearchBarTokens.outerHorizontalPadding,
                        vertical = AppSpacingTokens.screenTopPadding,
                    ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Pass the pending request key only until the field has gained focus for it.
                    val requestFocus = if (lastFocusRequest != focusRequestKey) focusRequestKey else 0
                    // Rebuilt per focusRequestKey so the lambda records the current key rather
                    // than a stale one.
                    val onFocusChanged = remember(focusRequestKey) {
                        { focusState: FocusState ->
                            hasSearchFieldFocus = focusState.isFocused
                            // Only gaining focus marks the request as handled; losing focus just
                            // clears hasSearchFieldFocus.
                            if (focusState.isFocused) {
                                lastFocusRequest = focusRequestKey
                            }
                        }
                    }
                    val searchFocusModifier = Modifier.onFocusChanged(onFocusChanged)
                    val onSearchAction = remember(onSearch) {
                        {
                            // The counter is bumped before the caller's onSearch runs, changing
                            // the layout key.
                            searchCompactRequest += 1L
                            onSearch()
                        }
                    }
                    val onClearSearchAction = remember(onClearSearch) {
                        {
                            // Clearing bumps the same counter, so a clear also changes the layout
                            // key.
                            searchCompactRequest += 1L
                            onClearSearch()
                        }
                    }
                    StationCatalogSearchField(
                        searchQuery = query,
                        onSearchQueryChange = onQueryChanged,
                        onSearch = onSearchAction,
                        onClearSearch = onClearSearchAction,
                        requestFocus = requestFocus,
                        onFocusCleared = onFocusCleared,
                        modifier = searchFocusModifier,
                        placeholder = searchPlaceholder,
                    )
                }
            }
        },
        modifier = Modifier.fillMaxSize(),
        holdVisible = isSearchCompact,
        key = searchCompactKey,
        canScrollForward = canScrollForward,
        content = { content(PaddingValues()) },
    )
}

/**
 * The modifier goes to the inner text field, while the whole bar gets full width and the test tag;
 * a null onFocusCleared makes clearing focus do nothing.
 */
@Composable
internal fun StationCatalogSearchField(
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    onSearch: () -> Unit,
    onClearSearch: () -> Unit,
    requestFocus: Int,
    onFocusCleared: (() -> Unit)?,
    modifier: Modifier = Modifier,
    placeholder: String = stringResource(R.string.search_stations_placeholder),
) {
    // Leaving the search goes through onClearSearch, which also empties the list's query.
    StationUniversalSearchBar(
        query = searchQuery,
        onQueryChanged = onSearchQueryChange,
        onSearch = onSearch,
        onClearFocus = { onFocusCleared?.invoke() },
        enabled = true,
        resetList = onClearSearch,
        modifier = Modifier.fillMaxWidth().testTag("catalog_station_search"),
        placeholder = placeholder,
        textFieldModifier = modifier,
        focusRequest = requestFocus,
    )
}
