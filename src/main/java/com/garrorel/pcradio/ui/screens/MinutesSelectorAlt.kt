/*
 * Keeps the same fields and body as MinutesSelector: each delta goes to selectMinutes along with
 * the stored range, selection and callbacks.
 */
package com.garrorel.pcradio.ui.screens

internal class MinutesSelectorAlt(
    private val onConfirmation: () -> Unit,
    private val minimumMinutes: Int,
    private val maximumMinutes: Int,
    private val selectedMinutes: Int,
    private val onMinutesChange: (Int) -> Unit,
) : (Int) -> Unit {
    override fun invoke(delta: Int) {
        selectMinutes(onConfirmation, minimumMinutes, maximumMinutes, selectedMinutes, onMinutesChange, delta)
    }
}
