/*
 * Plays the email_sent Lottie animation from raw resources three times and recolours its strokes
 * to match the current Material colour scheme. The composition loads asynchronously,
 * animateLottieCompositionAsState turns it into a progress value, and a dynamic STROKE_COLOR
 * property on every keypath swaps each stroke's original colour for onSurface or primary before
 * LottieAnimation draws it. Semantics are cleared, so accessibility services skip this decorative
 * image.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.clearAndSetSemantics
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.garrorel.pcradio.R

/** Lottie-иллюстрация «письмо отправлено» (без реакции на нажатие). */
@Composable
fun AppEmailSentIllustration(modifier: Modifier = Modifier) {
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.email_sent))
    // With iterations set to 3, the animation plays three times and then holds its final frame.
    val animationState = animateLottieCompositionAsState(composition = composition, iterations = 3)
    // Colours are converted to ARGB ints because Lottie's STROKE_COLOR property takes Int values,
    // and the callback compares the original colour as an int.
    val strokeColor = MaterialTheme.colorScheme.onSurface.toArgb()
    val conversionColor = MaterialTheme.colorScheme.primary.toArgb()
    val dynamicProperties =
        rememberLottieDynamicProperties(
            rememberLottieDynamicProperty(
                LottieProperty.STROKE_COLOR,
                "**",
            ) { frameInfo ->
                // Чёрные (0xFF000000) линии анимации красятся в onSurface, остальные — в primary
                if (frameInfo.startValue == -16777216) {
                    strokeColor
                } else {
                    conversionColor
                }
            })
    LottieAnimation(
        composition = composition,
        progress = { animationState.value },
        dynamicProperties = dynamicProperties,
        modifier = modifier.clearAndSetSemantics { },
    )
}
