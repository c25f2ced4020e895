/*
 * Cleanup for a disposable effect: when it leaves composition, it discards the pending avatar
 * first and then reports the avatar editor as hidden.
 */
package com.garrorel.pcradio.ui.account

import androidx.compose.runtime.DisposableEffectResult

private class DiscardAvatarOnDispose(
    private val onDiscardAvatar: () -> Unit,
    private val onAvatarEditorVisibilityChanged: (Boolean) -> Unit
) : DisposableEffectResult {

    override fun dispose() {
        onDiscardAvatar()
        onAvatarEditorVisibilityChanged(false)
    }
}
