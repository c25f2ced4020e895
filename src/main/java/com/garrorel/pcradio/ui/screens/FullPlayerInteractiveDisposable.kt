package com.garrorel.pcradio.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import com.garrorel.pcradio.player.RadioPlayerViewModel

private class FullPlayerInteractiveDisposable(
    private val radioPlayerViewModel: RadioPlayerViewModel
) : DisposableEffectResult {
    /**
     * Clears the interactive flag whenever the effect leaves composition or restarts.
     */
    override fun dispose() {
        radioPlayerViewModel.setFullPlayerInteractive(false)
    }
}
