/*
 * Ends reorder mode by setting the shared reordering flag to false.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState

internal fun clearReordering(isReordering: MutableState<Boolean>) {
    isReordering.value = false
}
