/*
 * Holds composable content blocks for the home discovery screen as lambda fields of a singleton
 * object. Each lambda is built once, when the object is first used, and every caller then gets the
 * same instance. One lambda draws a chevron icon tinted with the primary color. The others run in
 * a lazy list item scope and emit a bottom spacer, a loading placeholder for genre chips, or a
 * premium promo card. The promo card is padded with the screen's horizontal padding and the feed
 * section spacing. The fields hold no mutable state and need no particular call order.
 */
package com.garrorel.pcradio.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource

import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.components.AppLightActionChipTokens
import com.garrorel.pcradio.ui.components.PremiumPromoPlacement
import com.garrorel.pcradio.ui.components.GenreChipShimmer

// Create a singleton object to hold our stable lambdas
internal object ComposableSingletonsHomeDiscoveryScreen {

    // Lambda #1: The ChevronRight icon
    @JvmField
    val lambda454257232: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ui_icon_chevron_right_24),
            contentDescription = null,
            modifier = Modifier.size(AppLightActionChipTokens.iconSize),
            tint = MaterialTheme.colorScheme.primary
        )
    }

    // Lambda #2: The RootContentBottomSpacer
    @JvmField
    val lambda1121776236: @Composable LazyItemScope.() -> Unit = {
        RootContentBottomSpacer()
    }

    // Lambda #3: The GenreChipShimmer for lazy items
    @JvmField
    val lambda770646008: @Composable LazyItemScope.(Int) -> Unit = {
        Box(
            modifier = Modifier.testTag("home_genre_shortcuts_shimmer"),
            contentAlignment = Alignment.TopStart
        ) {
            // The Int item index is never read, so every shimmer item in the lazy list is drawn
            // the same way. Each uses a fixed width from the discovery tokens and the minimum
            // touch target size as its height, inside a box tagged for UI tests.
            GenreChipShimmer(
                width = HomeDiscoveryTokens.genreShimmerWidth,
                height = AppInteractionTokens.minTouchTargetSize,
            )
        }
    }

    // Lambda #4: The PremiumPromoPlacement for the card
    @JvmField
    val lambda774378036: @Composable LazyItemScope.() -> Unit =
        {
            PremiumPromoPlacement(
                contentPadding = PaddingValues(
                    start = HomeDiscoveryTokens.screenHorizontalPadding,
                    end = HomeDiscoveryTokens.screenHorizontalPadding,
                    bottom = HomeDiscoveryTokens.feedSectionSpacing,
                ),
            )
        }
}
