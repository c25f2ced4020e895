/*
 * Clamps a requested minutes value into range and reports it only when it changes; selectMinutes
 * does the same and then confirms even when nothing changed.
 */
package com.garrorel.pcradio.ui.screens

/**
 * Reports a minutes value clamped into range, only when it differs from the selection.
 */
internal fun updateMinutes(
    minimumMinutes: Int,
    maximumMinutes: Int,
    selectedMinutes: Int,
    onMinutesChange: (Int) -> Unit,
    value: Int,
) {
    // With a range of 5..120, coerceIn turns 200 into 120 and 3 into 5; it throws when the minimum
    // exceeds the maximum.
    val nextValue = value.coerceIn(minimumMinutes, maximumMinutes)
    if (nextValue != selectedMinutes) onMinutesChange(nextValue)
}

/**
 * Same as updateMinutes, then confirms the choice.
 */
internal fun selectMinutes(
    onConfirmation: () -> Unit,
    minimumMinutes: Int,
    maximumMinutes: Int,
    selectedMinutes: Int,
    onMinutesChange: (Int) -> Unit,
    value: Int,
) {
    updateMinutes(minimumMinutes, maximumMinutes, selectedMinutes, onMinutesChange, value)
    onConfirmation()
}
