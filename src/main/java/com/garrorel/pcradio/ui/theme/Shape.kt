package com.garrorel.pcradio.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes

/** Material's default extraSmall shape stays; small is 8dp, medium and large 12dp, extraLarge 20dp. */
val AppShapes = Shapes(
    small = RoundedCornerShape(AppCornerRadiusTokens.compact),
    medium = RoundedCornerShape(AppCornerRadiusTokens.card),
    large = RoundedCornerShape(AppCornerRadiusTokens.card),
    extraLarge = RoundedCornerShape(AppCornerRadiusTokens.surface),
)
