/*
 * Binds one option to onSelect, producing a no-argument function that passes that option when
 * invoked, such as from a click.
 */
package com.garrorel.pcradio.ui.components

private class OptionSelectCallback<T>(
    private val onSelect: (T) -> Unit,
    private val option: T,
) : () -> Unit {
    override fun invoke() {
        selectOption()
    }

    @Suppress("FunctionName")
    private fun selectOption() {
        onSelect(option)
    }
}
