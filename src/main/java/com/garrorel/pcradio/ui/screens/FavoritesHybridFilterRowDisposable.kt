/*
 * Lets a DisposableEffect clear the filter focus target by reporting null on disposal.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.DisposableEffectResult

class FavoritesHybridFilterRowDisposable(
    private val onFilterFocusTargetChanged: (FilterFocusTarget?) -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        onFilterFocusTargetChanged(null)
    }
}
