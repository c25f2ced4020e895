/*
 * Renders the option at a given index as a selection row; the row click and its trailing content
 * both forward that option to the same callback.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.garrorel.pcradio.ui.components.AppSelectionListItem

@Composable
internal fun UserStationPickerItem(
    scope: LazyItemScope,
    index: Int,
    items: List<UserStationPickerOption>,
    selectedOptionIds: Set<Long>,
    multiSelectionEnabled: Boolean,
    maxSelectedOptions: Int?,
    onOptionSelected: (UserStationPickerOption) -> Unit
) {
    // The index must lie within items, or this throws.
    val option = items[index]
    // Selection is matched by id, so options that share an id show the same state.
    val isSelected = option.id in selectedOptionIds
    // Unselected options are disabled once the selection limit is reached
    val isSelectionDisabled = multiSelectionEnabled &&
        !isSelected &&
        maxSelectedOptions != null &&
        selectedOptionIds.size >= maxSelectedOptions
    // Example: with a limit of 3 and 3 ids selected, unselected rows are disabled but selected
    // rows stay clickable; a null limit or single selection disables nothing.
    AppSelectionListItem(
        title = option.name,
        selected = isSelected,
        enabled = !isSelectionDisabled,
        onClick = { onOptionSelected(option) },
        trailingContent = {
            UserStationPickerOptionContent(
                isSelectionDisabled = isSelectionDisabled,
                isSelected = isSelected,
                onOptionSelected = onOptionSelected,
                option = option
            )
        }
    )
}
