/*
 * Effect result that unregisters the held callback from the media router when the effect is
 * disposed, on leaving composition or on a key change.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.mediarouter.media.MediaRouter

internal class MediaRouterCallbackDisposable(
    private val mediaRouter: MediaRouter,
    private val callback: MediaRouter.Callback,
) : DisposableEffectResult {
    override fun dispose() {
        mediaRouter.removeCallback(callback)
    }
}
