package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.garrorel.pcradio.ui.components.AppSelectionCheckbox

@Composable
private fun UserStationPickerCheckbox(
    isSelected: Boolean,
    isSelectionLimitReached: Boolean,
    onOptionSelected: (UserStationPickerOption) -> Unit,
    option: UserStationPickerOption,
) {
    // The new checked state is ignored; selecting toggles the option.
    val onCheckedChange = remember(onOptionSelected, option) {
        { _: Boolean -> onOptionSelected(option) }
    }
    // Once the limit is reached, every checkbox is disabled, including those already selected.
    AppSelectionCheckbox(
        checked = isSelected,
        onCheckedChange = onCheckedChange,
        enabled = !isSelectionLimitReached,
    )
}

/** The trailing checkbox of a picker row; a disabled row's checkbox is disabled too. */
@Composable
internal fun UserStationPickerOptionContent(
    isSelectionDisabled: Boolean,
    isSelected: Boolean,
    onOptionSelected: (UserStationPickerOption) -> Unit,
    option: UserStationPickerOption,
) {
    UserStationPickerCheckbox(isSelected, isSelectionDisabled, onOptionSelected, option)
}
