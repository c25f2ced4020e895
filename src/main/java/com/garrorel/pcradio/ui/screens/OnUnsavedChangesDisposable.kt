/*
 * Serves as a DisposableEffect result that reports false through the callback whenever the effect
 * is disposed.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.DisposableEffectResult

internal class OnUnsavedChangesDisposable(
    val onUnsavedChangesChanged: (Boolean) -> Unit
) : DisposableEffectResult {
    override fun dispose() {
        onUnsavedChangesChanged.invoke(false)
    }
}
