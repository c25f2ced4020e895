/*
 * Renders a searchable picker list in one Compose function. The trimmed query filters options by a
 * case-insensitive label match, and the matches become AppActionBottomSheetItem rows in a
 * LazyColumn, which can be led by a search bar and an "all" row. Selection, clicks, toggles and
 * paging are all left to caller lambdas, so the list keeps no selection state of its own; only the
 * scroll position lives here, keyed on listKey. An effect can jump to the first selected option,
 * and a trailing loading row asks for the next page once it is composed.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize

/**
 * A picker list with a search field: an optional "all" row (the null option) above the options
 * whose label contains the query. A click goes to onOptionClick; an option that canOpen gets a
 * chevron, and with onToggle its own checkbox, so it can be both opened and ticked.
 */
@Composable
fun <T : Any> AppSearchableFilterList(
    options: List<T>,
    key: (T) -> String,
    label: (T) -> String,
    isSelected: (T?) -> Boolean,
    onOptionClick: (T?) -> Unit,
    query: String,
    onQueryChange: (String) -> Unit,
    searchPlaceholder: String,
    allOptionLabel: String?,
    emptyText: String,
    loading: Boolean,
    errorContent: (@Composable () -> Unit)?,
    leadingContent: (@Composable (T) -> Unit)?,
    artworkSlotSize: DpSize,
    searchModifier: Modifier = Modifier,
    listModifier: Modifier = Modifier,
    optionModifier: (T?) -> Modifier = { Modifier },
    listKey: Any? = null,
    multiSelect: Boolean = false,
    supportingText: (T) -> String? = { null },
    canOpen: (T) -> Boolean = { false },
    onToggle: ((T?) -> Unit)? = null,
    canLoadMore: Boolean = false,
    onLoadMore: (() -> Unit)? = null,
    scrollToSelection: Boolean = false,
    searchVisible: Boolean = true,
    focusRequest: Int = 0,
    stickySearch: Boolean = false,
    onFocusNext: (() -> Unit)? = null
) {
    // Only surrounding spaces are dropped, so a query of spaces alone counts as empty and shows
    // every option.
    val trimmed = query.trim()
    // A query of "rock" keeps both "Rock FM" and "Hard ROCK", in the order that options gives
    // them.
    val visible = if (trimmed.isEmpty()) options else options.filter { label(it).contains(trimmed, ignoreCase = true) }
    // The all row appears only while no query is typed, and never when allOptionLabel is null.
    val showAll = allOptionLabel != null && trimmed.isEmpty()
    // A new listKey (another directory, ordering or level) starts the list from the top.
    val listState = remember(listKey) { LazyListState() }
    // The effect reruns on a new listKey, on a change of scrollToSelection, or when visible flips
    // between empty and non-empty, such as when options first arrive. A change in which option is
    // selected does not rerun it on its own.
    LaunchedEffect(listKey, scrollToSelection, visible.isNotEmpty()) {
        val index = visible.indexOfFirst { isSelected(it) }
        // The extra 1 steps over the all row when it comes before the options. Nothing scrolls
        // when no visible option is selected.
        if (scrollToSelection && index >= 0) listState.scrollToItem(index + if (showAll) 1 else 0)
    }
    val role = if (multiSelect) Role.Checkbox else Role.RadioButton
    // The bar is a lambda because it goes either above the list or in as its first item.
    // Submitting moves focus on through onFocusNext, and clearing sets the query to empty.
    val search: @Composable () -> Unit = {
        StationUniversalSearchBar(
            query = query,
            onQueryChanged = onQueryChange,
            onSearch = { onFocusNext?.invoke() },
            onClearFocus = {},
            enabled = true,
            resetList = { onQueryChange("") },
            modifier = searchModifier,
            placeholder = searchPlaceholder,
            focusRequest = focusRequest
        )
    }
    Column(verticalArrangement = Arrangement.spacedBy(BottomSheetActionItemTokens.itemSpacing)) {
        // A sticky bar sits outside the LazyColumn, so it stays in place while the options scroll.
        if (searchVisible && stickySearch) search()
        // Error content goes above the list, and when it is given the empty text is not shown.
        errorContent?.invoke()
        LazyColumn(modifier = listModifier.fillMaxWidth(), state = listState) {
            // Otherwise the bar is the list's first item and scrolls away with the rows.
            if (searchVisible && !stickySearch) item { search() }
            if (showAll) {
                item(key = "all") {
                    // The !! cannot fail because showAll needs a non-null allOptionLabel. The row
                    // passes null to onOptionClick, and isSelected(null) decides whether it is
                    // marked.
                    AppActionBottomSheetItem(allOptionLabel!!, { onOptionClick(null) }, optionModifier(null), selected = isSelected(null), role = role)
                }
            }
            // key must return a distinct string for each option, since LazyColumn rejects
            // duplicate keys.
            items(visible, key = key) { option ->
                val selected = isSelected(option)
                // Only options that can be opened get trailing content; the others show nothing
                // beside the label.
                val opens = canOpen(option)
                AppActionBottomSheetItem(
                    text = label(option),
                    onClick = { onOptionClick(option) },
                    modifier = optionModifier(option),
                    selected = selected,
                    role = role,
                    icon = leadingContent?.let { content -> { _, _ -> content(option) } },
                    trailing = if (opens) {
                        {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The checkbox calls onToggle, while a click on the row still goes
                                // to onOptionClick. Without onToggle only the chevron shows.
                                if (onToggle != null) AppSelectionCheckbox(selected, { onToggle(option) })
                                Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null)
                            }
                        }
                    } else {
                        null
                    },
                    iconSize = artworkSlotSize,
                    supportingText = supportingText(option)
                )
            }
            // One trailing row covers both a load in progress and a page still to fetch, and it
            // shows a spinner in either case.
            if (loading || canLoadMore) {
                // The load request fires only when this row is composed, near the end of the
                // scroll. It fires again after visible.size changes, or after loading turns false
                // while pages are left.
                item(key = "loading") {
                    // Reaching the end of a list with a next page asks for it.
                    if (canLoadMore && !loading) LaunchedEffect(visible.size) { onLoadMore?.invoke() }
                    Box(Modifier.fillMaxWidth().padding(AppSearchableFilterListTokens.emptyVerticalPadding), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
            } else if (visible.isEmpty() && errorContent == null) {
                // The empty text shows only when nothing is loading, no page is left, nothing
                // matches and no error content is given. An all row may still sit above it.
                item(key = "empty") {
                    Text(
                        text = emptyText,
                        modifier = Modifier.fillMaxWidth().padding(vertical = AppSearchableFilterListTokens.emptyVerticalPadding),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}
