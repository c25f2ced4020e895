/*
 * Key handler for one tab: a down-arrow press reports that tab's value to the move-down callback.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

/**
 * index must be valid for tabValues, otherwise the lookup throws when down is pressed.
 */
private class RelatedTabsKeyHandler<T>(
    private val onTabMoveDown: (T) -> Unit,
    private val tabValues: List<T>,
    private val index: Int
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.key == Key.DirectionDown) {
            if (event.type == KeyEventType.KeyDown) {
                onTabMoveDown.invoke(tabValues[index])
            }
            // Both key-down and key-up of the down arrow are consumed, but only key-down triggers
            // the callback, so one press reports once.
            return true
        }
        return false
    }
}
