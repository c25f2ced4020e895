/*
 * Fixes native ad card heights per ad network and for tablets; the tablet card is tallest at
 * 156.dp, 8.dp above the Yandex card.
 */
package com.garrorel.pcradio.ui.ads

import androidx.compose.ui.unit.dp
import com.garrorel.pcradio.ui.components.StationCardTokens

/** Native ad card sizes. Padding comes from StationCardTokens, so ad and station cards share it. */
object NativeAdCardTokens {
    val horizontalPadding = StationCardTokens.horizontalPadding
    val verticalPadding = StationCardTokens.verticalPadding
    val adMobCardHeight = 128.dp
    val yandexCardHeight = 148.dp
    val tabletCardHeight = 156.dp
    /**
     * Minimum height equals the Yandex card, 148.dp, which is 20.dp over AdMob's. It must stay
     * assigned after YandexCardHeight.
     */
    val cardMinHeight = yandexCardHeight
}
