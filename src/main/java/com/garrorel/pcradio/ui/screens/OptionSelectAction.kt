/*
 * Zero-argument callback that passes its stored option to the selection handler when invoked.
 */
package com.garrorel.pcradio.ui.screens

private class OptionSelectAction(
    private val onOptionSelected: (UserStationPickerOption) -> Unit,
    private val option: UserStationPickerOption,
) : () -> Unit {
    override fun invoke() {
        onOptionSelected(option)
    }
}
