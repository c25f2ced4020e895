package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrorel.pcradio.data.StationRepository

/** Sort + search actions for the top bar, with the sort sheet. */
@Composable
internal fun GenreBrowseTopBarActions(
    repository: StationRepository,
    owner: ViewModelStoreOwner,
    parentId: Int?,
) {
    // The owner is passed explicitly so the top bar reaches the same ViewModel as the screen body.
    val viewModel = rememberGenreBrowseViewModel(repository, parentId, owner = owner)
    val state by viewModel.state.collectAsStateWithLifecycle()
    var showSortSheet by remember { mutableStateOf(false) }
    GenreBrowseToolbar(
        state = state,
        onSearchClick = remember(viewModel) { viewModel::toggleSearch },
        onSortClick = { showSortSheet = true },
    )
    if (showSortSheet) {
        CatalogPickerOrderingSheet(
            ordering = state.ordering,
            onDismiss = { showSortSheet = false },
            onSelect = { ordering ->
                showSortSheet = false
                viewModel.setOrdering(ordering)
            },
        )
    }
}
