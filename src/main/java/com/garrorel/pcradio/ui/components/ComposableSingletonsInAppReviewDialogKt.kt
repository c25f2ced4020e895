/*
 * Provides three fixed composable slot contents for the in-app review dialog: a mascot
 * illustration, a centered message and a centered title. None of them takes parameters, so each
 * field is a single shared instance that callers pass as a content slot.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.theme.appDiscoveryTypography

object ComposableSingletonsInAppReviewDialogKt {
    /**
     * fillMaxWidth stretches the image only up to the illustration width cap, and aspectRatio then
     * derives the height at 16:9. For example, if the width settles at 320dp, the height is 180dp.
     */
    @JvmField
    val lambda_1231170513: @Composable () -> Unit = @Composable {
        Image(
            painter = painterResource(id = R.drawable.review_mascot_star),
            contentDescription = null,
            modifier = Modifier
                .widthIn(max = ReviewDialogTokens.illustrationWidth)
                .fillMaxWidth()
                .aspectRatio(16f / 9f)
        )
    }

    @JvmField
    val lambda_1424101714: @Composable () -> Unit = @Composable {
        Text(
            text = stringResource(R.string.in_app_review_message),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center
        )
    }

    /**
     * Unlike the message, the title sets an explicit style from appDiscoveryTypography.
     */
    @JvmField
    val lambda_1617032915: @Composable () -> Unit = @Composable {
        Text(
            text = stringResource(R.string.in_app_review_title),
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.appDiscoveryTypography.primaryCardTitle,
            textAlign = TextAlign.Center
        )
    }
}
