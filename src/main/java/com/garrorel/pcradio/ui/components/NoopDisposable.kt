/*
 * Effect result whose dispose does nothing, for effects with nothing to undo.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.DisposableEffectResult

internal class NoopDisposable : DisposableEffectResult {
    override fun dispose() {
    }
}
