/*
 * Keeps a favourites picker's observable UI state: search query, search-open flag, focus-request
 * counter, sort ordering and ordering-sheet visibility. The state survives recreation through a
 * positional list saver. The header actions toggle search and open the ordering sheet. The sheet
 * writes the chosen ordering back and closes itself. `orderFavoritePickerOptions` sorts chips by
 * converting them to catalog options, ordering those through the use case, and mapping the results
 * back by id.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController

import com.garrorel.pcradio.domain.catalog.CatalogFilterOption
import com.garrorel.pcradio.domain.catalog.CatalogPickerOrdering
import com.garrorel.pcradio.domain.catalog.OrderCatalogPickerOptionsUseCase
import com.garrorel.pcradio.ui.theme.AppSpacingTokens

class FavoritePickerPresentation {
    var query by mutableStateOf("")

    var searchExpanded by mutableStateOf(false)

    /**
     * Only incremented, each time search opens, so each opening yields a new value; it is not part
     * of the saved state.
     */
    var searchFocusRequest by mutableIntStateOf(0)

    var ordering by mutableStateOf(CatalogPickerOrdering.NameAscending)

    var showOrdering by mutableStateOf(false)
    /**
     * Restore reads entries by index, so save and restore must keep the same positions. `valueOf`
     * throws if a stored ordering name matches no enum constant. `searchFocusRequest` restarts at
     * 0.
     */
    companion object {
        // Saved as [query, searchExpanded, ordering name, showOrdering]
        val Saver: Saver<FavoritePickerPresentation, Any> = listSaver(
            save = { listOf(it.query, it.searchExpanded, it.ordering.name, it.showOrdering) },
            restore = { FavoritePickerPresentation().apply { query = it[0] as String; searchExpanded = it[1] as Boolean; ordering = CatalogPickerOrdering.valueOf(it[2] as String); showOrdering = it[3] as Boolean } }
        )
    }
}

@Composable
fun rememberFavoritePickerPresentation(key: Any = Unit): FavoritePickerPresentation =
    rememberSaveable(key, saver = FavoritePickerPresentation.Saver) {
        FavoritePickerPresentation()
    }

@Composable
fun FavoritePickerHeaderActions(
    state: FavoritePickerPresentation
) {
    val focusManager = LocalFocusManager.current
    val keyboardController = LocalSoftwareKeyboardController.current
    CatalogPickerSearchButton(
        searchExpanded = state.searchExpanded,
        onClick = remember(state, focusManager, keyboardController) {
            {
                // Flipping first means the branch below sees the new state: opening bumps the
                // focus counter, while closing drops focus, hides the keyboard and clears the
                // query.
                state.searchExpanded = !state.searchExpanded
                if (state.searchExpanded) {
                    state.searchFocusRequest++
                } else {
                    focusManager.clearFocus()
                    keyboardController?.hide()
                    state.query = ""
                }
            }
        }
    )
    Spacer(Modifier.width(AppSpacingTokens.element))
    CatalogPickerSortButton(
        active = state.showOrdering || state.ordering != CatalogPickerOrdering.NameAscending,
        onClick = remember(focusManager, keyboardController, state) {
            {
                // The search field loses focus and the keyboard is hidden before the ordering
                // sheet appears.
                focusManager.clearFocus()
                keyboardController?.hide()
                state.showOrdering = true
            }
        }
    )
}

@Composable
fun FavoritePickerOrderingSheet(
    state: FavoritePickerPresentation
) {
    // The sheet stays composed only while `showOrdering` is true; both dismiss and select set it
    // false.
    if (state.showOrdering) {
        CatalogPickerOrderingSheet(
            ordering = state.ordering,
            onDismiss = remember(state) { { state.showOrdering = false } },
            onSelect = remember(state) {
                { selected: CatalogPickerOrdering ->
                    state.ordering = selected
                    state.showOrdering = false
                }
            }
        )
    }
}

fun orderFavoritePickerOptions(
    options: List<FavoriteParentGenreChip>,
    ordering: CatalogPickerOrdering
): List<FavoriteParentGenreChip> {
    // `associateBy` keeps the last chip for a repeated id. For example, chips A(id 1) and B(id 2)
    // returned as ids [2, 1] map back to [B, A].
    val byId = options.associateBy(FavoriteParentGenreChip::id)
    return OrderCatalogPickerOptionsUseCase()(
        items = options.map { option ->
            CatalogFilterOption(
                id = option.id,
                name = option.name,
                stationsCount = option.stationsCount
            )
        },
        ordering = ordering
    ).map { byId.getValue(it.id) }
}
