/*
 * Suspending action that writes false to the given isReordering state when invoked.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState

private class ResetReorderingFlag(private val isReordering: MutableState<Boolean>) {
    suspend operator fun invoke() {
        isReordering.value = false
    }
}
