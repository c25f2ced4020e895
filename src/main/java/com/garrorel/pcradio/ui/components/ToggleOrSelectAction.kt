/*
 * Click action that toggles the option when onToggleOption is present and otherwise passes the
 * option to onSelect.
 */
package com.garrorel.pcradio.ui.components

private class ToggleOrSelectAction(
    private val onToggleOption: ((AppFilterOption) -> Unit)?,
    private val option: AppFilterOption,
    private val onSelect: (AppFilterOption) -> Unit,
) : () -> Unit {
    override fun invoke() {
        (onToggleOption ?: onSelect)(option)
    }
}
