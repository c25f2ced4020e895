/*
 * Adapts a per-option toggle callback to a checkbox's change handler. The checked value is
 * ignored, and the bound option is passed instead.
 */
package com.garrorel.pcradio.ui.components

private class ToggleOptionCallback(
    private val onToggleOption: (Any?) -> Unit,
    private val option: Any?,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        onToggleOption(option)
    }
}
