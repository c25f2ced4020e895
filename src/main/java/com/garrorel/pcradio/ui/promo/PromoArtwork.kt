/*
 * Renders promoted-app icon previews for a bottom-sheet menu entry. PromotedAppsMenuRow shows
 * nothing for an empty list. Otherwise it places up to three PromoArtwork circles in an
 * overlapping row as the entry's trailing content. PromoArtwork loads an icon through a Coil
 * request sized in pixels from the requested Dp, and shows an Apps icon while loading or on
 * failure. PromoAttentionIcon wraps any content and, when flagged, overlays a small tertiary dot
 * at its top-end corner and reports the same state to accessibility.
 */
package com.garrorel.pcradio.ui.promo

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Apps
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.zIndex
import coil.compose.SubcomposeAsyncImage
import com.garrorel.pcradio.R
import com.garrorel.pcradio.domain.promo.PromotedApp
import com.garrorel.pcradio.ui.components.BottomSheetActionItem
import com.garrorel.pcradio.ui.theme.PromoPreviewTokens
import com.garrorel.pcradio.ui.theme.appCardBorderStroke

@Composable
fun PromoArtwork(url: String?, size: Dp, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Converts the Dp size to whole pixels for the decode size; for example, 40dp at density 2.75
    // gives 110px.
    val px = with(LocalDensity.current) { size.roundToPx() }
    // The request is rebuilt only when the context, url or pixel size changes, so recomposition
    // reuses the same model instead of restarting the load.
    val model = remember(context, url, px) { createPromoPreviewImageRequest(context, url, px) }
    // Same placeholder while loading and on error
    val placeholder: @Composable () -> Unit = { Icon(Icons.Rounded.Apps, null, tint = MaterialTheme.colorScheme.onSurfaceVariant) }
    // The background fills any area that Fit scaling leaves empty, because the icon keeps its
    // aspect ratio inside the square.
    SubcomposeAsyncImage(model, null, modifier.size(size).background(MaterialTheme.colorScheme.surfaceContainerHigh), loading = { placeholder() }, error = { placeholder() }, contentScale = ContentScale.Fit)
}

@Composable
fun PromoAttentionIcon(hasUpdates: Boolean, content: @Composable () -> Unit) {
    val updated = stringResource(R.string.promoted_apps_updated)
    // The state description is set only when there are updates, so screen readers announce the
    // updated label even though the dot has no semantics of its own.
    Box(Modifier.testTag("promo_attention_anchor").semantics { if (hasUpdates) stateDescription = updated }) {
        content()
        // The offset shifts the dot right and upward by the same token amount, pushing it past the
        // top-end corner of the wrapped content.
        if (hasUpdates) Box(Modifier.align(Alignment.TopEnd).offset(PromoPreviewTokens.attentionOffset, -PromoPreviewTokens.attentionOffset).size(PromoPreviewTokens.attentionSize).background(MaterialTheme.colorScheme.tertiary, CircleShape).testTag("promo_attention_dot"))
    }
}

@Composable
fun PromotedAppsMenuRow(apps: List<PromotedApp>, onClick: () -> Unit) {
    // Returns before emitting anything, so an empty list leaves no row in the sheet.
    if (apps.isEmpty()) return
    BottomSheetActionItem(stringResource(R.string.promoted_apps_title), onClick, Modifier.testTag("root_more_promoted_apps"), icon = {
        Icon(Icons.Rounded.Apps, contentDescription = null)
    }, trailing = {
        // Negative spacing makes the previews overlap
        Row(Modifier.testTag("promo_previews"), horizontalArrangement = Arrangement.spacedBy(-PromoPreviewTokens.overlap), verticalAlignment = Alignment.Top) {
            // zIndex grows with the index, so each later preview draws over the earlier one it
            // overlaps.
            apps.take(3).forEachIndexed { index, app -> PromoArtwork(app.iconUrl, PromoPreviewTokens.size, Modifier.zIndex(index.toFloat()).clip(CircleShape).border(appCardBorderStroke(), CircleShape).testTag("promo_preview")) }
        }
    }, maxLines = 2)
}
