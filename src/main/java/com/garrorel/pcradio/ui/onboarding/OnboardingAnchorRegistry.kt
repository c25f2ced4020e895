/*
 * Keeps Compose state for onboarding anchors: each key's bounds and bring-into-view requester,
 * plus the root's window offset and size. Every value is snapshot state, so composables reading it
 * recompose when these setters change it.
 */
package com.garrorel.pcradio.ui.onboarding

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize

class OnboardingAnchorRegistry {
    val anchors = mutableStateMapOf<OnboardingAnchorKey, Rect>()
    val bringIntoViewRequesters = mutableStateMapOf<OnboardingAnchorKey, BringIntoViewRequester>()
    var rootWindowOffset by mutableStateOf(Offset.Zero)
    var rootSize by mutableStateOf(IntSize.Zero)

    /**
     * Replaces any earlier bounds for the key, so the latest report wins.
     */
    fun updateAnchor(key: OnboardingAnchorKey, bounds: Rect) {
        anchors[key] = bounds
    }

    fun updateBringIntoViewRequester(key: OnboardingAnchorKey, requester: BringIntoViewRequester) {
        bringIntoViewRequesters[key] = requester
    }

    /**
     * Clears the key from both maps together; a key absent from either is ignored.
     */
    fun removeAnchor(key: OnboardingAnchorKey) {
        anchors.remove(key)
        bringIntoViewRequesters.remove(key)
    }

    fun updateRootWindowOffset(offset: Offset) {
        rootWindowOffset = offset
    }

    fun updateRootSize(size: IntSize) {
        rootSize = size
    }
}
