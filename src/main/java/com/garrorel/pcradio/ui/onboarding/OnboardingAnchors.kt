/*
 * Lets onboarding UI locate marked elements: anchor modifiers write each element's bounds and a
 * BringIntoViewRequester into the registry from LocalOnboardingAnchorRegistry, while the root
 * modifier records the root's window offset and size. Anchor bounds are shifted by that offset so
 * they are root-relative. With no registry provided, both modifiers add nothing.
 */
package com.garrorel.pcradio.ui.onboarding

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow

/**
 * Defaults to null, which turns both the anchor and root modifiers into no-ops.
 */
val LocalOnboardingAnchorRegistry = compositionLocalOf<OnboardingAnchorRegistry?> { null }

@Composable
fun Modifier.onOnboardingAnchor(anchorKey: OnboardingAnchorKey): Modifier = composed {
    val registry = LocalOnboardingAnchorRegistry.current
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    // Keyed on registry and key, so the entry is removed from the previous registry when either
    // changes or the element leaves composition.
    DisposableEffect(registry, anchorKey) {
        onDispose {
            registry?.removeAnchor(anchorKey)
        }
    }
    if (registry == null) {
        Modifier
    } else {
        SideEffect {
            registry.updateBringIntoViewRequester(anchorKey, bringIntoViewRequester)
        }
        Modifier.bringIntoViewRequester(bringIntoViewRequester).onGloballyPositioned { coordinates ->
            val rect = coordinates.boundsInWindow()
            // Anchor bounds are stored relative to the onboarding root.
            val rootOffset = registry.rootWindowOffset
            // Example: with the root at window (0,100), anchor bounds (10,150,60,200) are stored
            // as (10,50,60,100).
            registry.updateAnchor(
                anchorKey,
                Rect(
                    rect.left - rootOffset.x,
                    rect.top - rootOffset.y,
                    rect.right - rootOffset.x,
                    rect.bottom - rootOffset.y,
                ),
            )
        }
    }
}

@Composable
fun Modifier.onOnboardingRoot(): Modifier = composed {
    val registry = LocalOnboardingAnchorRegistry.current
    if (registry == null) {
        Modifier
    } else {
        // Runs whenever the root's layout position may change, so anchors subtract a current
        // offset.
        Modifier.onGloballyPositioned { coordinates ->
            registry.updateRootWindowOffset(coordinates.positionInWindow())
            registry.updateRootSize(coordinates.size)
        }
    }
}

@Composable
fun rememberOnboardingAnchorRegistry(): OnboardingAnchorRegistry = remember {
    OnboardingAnchorRegistry()
}
