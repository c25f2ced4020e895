/*
 * Holds two fixed composable lambdas that draw the promo_apps_24 icon for promo artwork. One uses
 * the primary color at its default size, and the other centers a smaller, muted copy in the full
 * available space.
 */
package com.garrorel.pcradio.ui.promo

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.theme.PromoPreviewTokens

internal object ComposableSingletonsPromoArtworkKt {

    /**
     * Decorative icon: the null contentDescription keeps it out of accessibility announcements,
     * and its tint comes from the current theme's primary color.
     */
    internal val `lambda$1802948534`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.promo_apps_24),
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary
        )
    }

    internal val `lambda$91704331`: @Composable () -> Unit = {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // Sized by PromoPreviewTokens.placeholderSize and tinted onSurfaceVariant, so it reads
            // as a placeholder rather than active content.
            Icon(
                painter = painterResource(R.drawable.promo_apps_24),
                contentDescription = null,
                modifier = Modifier.size(PromoPreviewTokens.placeholderSize),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
