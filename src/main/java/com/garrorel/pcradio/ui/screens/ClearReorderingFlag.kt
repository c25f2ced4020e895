/*
 * Clears the shared isReordering state; SaveFavoritesOrderQuietly invokes it on the main
 * dispatcher.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.MutableState

internal class ClearReorderingFlag(private val isReordering: MutableState<Boolean>) {
    suspend operator fun invoke() {
        isReordering.value = false
    }
}
