/*
 * Binds the minute bounds, current value and change callback into a one-delta function for
 * updateMinutes; unlike the selectors, it takes no confirmation callback.
 */
package com.garrorel.pcradio.ui.screens

internal class MinutesUpdater(
    private val minimumMinutes: Int,
    private val maximumMinutes: Int,
    private val selectedMinutes: Int,
    private val onMinutesChange: (Int) -> Unit,
) : (Int) -> Unit {
    override fun invoke(delta: Int) {
        updateMinutes(
            minimumMinutes,
            maximumMinutes,
            selectedMinutes,
            onMinutesChange,
            delta,
        )
    }
}
