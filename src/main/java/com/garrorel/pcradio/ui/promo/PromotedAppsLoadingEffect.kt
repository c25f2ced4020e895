/*
 * Two composable side effects tie a promoted-apps view model to the screen lifecycle. The loading
 * effect asks the model to load for the language each time the lifecycle starts. It also
 * prefetches the distinct icon URLs of the first three apps, sized to the preview, through Coil.
 * The visibility effect reports menu visibility while started and resets it to false on stop or
 * disposal.
 */
package com.garrorel.pcradio.ui.promo

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import coil.Coil
import coil.request.Disposable

import com.garrorel.pcradio.ui.theme.PromoPreviewTokens
import com.garrorel.pcradio.viewmodel.PromotedAppsViewModel

@Composable
fun PromotedAppsLoadingEffect(
    viewModel: PromotedAppsViewModel,
    languageTag: String
) {
    val context = LocalContext.current
    val state by viewModel.state.collectAsStateWithLifecycle()
    val density = LocalDensity.current
    // Whole-pixel size for every prefetch request; a density change restarts the prefetch effect
    // below.
    val previewSizePx = with(density) { PromoPreviewTokens.size.roundToPx() }

    LifecycleStartEffect(viewModel, languageTag) {
        // Runs on every start, so returning from the background also triggers a load.
        viewModel.load(languageTag, true)
        onStopOrDispose { }
    }

    // Icons of the first promoted apps, prefetched so the preview shows them at once
    val iconUrls = state.apps
        .take(3)
        .mapNotNull { it.iconUrl }
        .distinct()

    DisposableEffect(context, iconUrls, previewSizePx) {
        val requests = iconUrls.map { iconUrl ->
            Coil.imageLoader(context).enqueue(
                createPromoPreviewImageRequest(
                    context,
                    iconUrl,
                    previewSizePx
                )
            )
        }
        onDispose {
            // Cancels unfinished requests for the previous URL list before a changed list is
            // enqueued.
            requests.forEach(Disposable::dispose)
        }
    }
}

@Composable
fun PromotedAppsMenuVisibilityEffect(
    viewModel: PromotedAppsViewModel,
    visible: Boolean
) {
    LifecycleStartEffect(viewModel, visible) {
        viewModel.setMenuVisible(visible)
        onStopOrDispose {
            // Clears visibility so a stopped or removed screen never leaves the menu reported as
            // visible.
            viewModel.setMenuVisible(false)
        }
    }
}
