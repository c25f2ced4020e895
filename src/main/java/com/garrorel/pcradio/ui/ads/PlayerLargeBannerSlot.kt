/*
 * Shows a 250 dp ad area with a loading spinner over it and a close button below, and reports the
 * slot as unavailable when the banner fails or when nothing loads in time. The parent owns
 * isLoaded and isUnavailable. This composable only signals through onLoaded, onUnavailable and
 * onDismiss, then reads those flags back to decide whether to keep the spinner and the timer
 * running. The timeout effect restarts whenever the ad unit, width, load permission or either flag
 * changes, so a parent that sets isLoaded on onLoaded cancels the pending timeout.
 */
package com.garrorel.pcradio.ui.ads

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.components.AppInteractionTokens
import com.garrorel.pcradio.ui.theme.AppSpacingTokens
import kotlinx.coroutines.delay

/**
 * Vertical gap between the creative box and the close button, declared top-level and public so it
 * can be read outside this file.
 */
val PlayerLargeBannerCloseSpacing = AppSpacingTokens.section

@Composable
fun PlayerLargeBannerSlot(
    adUnitId: String,
    canWaitForLoad: Boolean,
    isLoaded: Boolean,
    color: Color,
    onLoaded: () -> Unit,
    onUnavailable: () -> Unit,
    onDismiss: () -> Unit,
    isUnavailable: Boolean = false,
    // Optional replacement for the real banner; receives the available width in dp.
    customAd: (@Composable (Int) -> Unit)? = null,
) {
    val density = LocalDensity.current
    val typography = MaterialTheme.typography
    // The icon size comes from the labelLarge font size converted through the density, so it
    // follows the label text and the user's font scale.
    val closeIconSize = with(density) { typography.labelLarge.fontSize.toDp() }
    val lifecycleOwner = LocalLifecycleOwner.current
    // The lifecycle state is collected as state, so pausing or resuming the host recomposes this
    // slot and recomputes canLoad.
    val lifecycleState by lifecycleOwner.lifecycle.currentStateFlow.collectAsStateWithLifecycle()
    // Because canLoad is an effect key, pausing the host cancels the running timeout, and resuming
    // starts a full new 15-second wait instead of continuing the old one.
    val canLoad = canWaitForLoad &&
        lifecycleState.isAtLeast(Lifecycle.State.RESUMED)
    // The delayed call uses the latest onUnavailable even if the caller passes a new lambda,
    // without the lambda becoming a key that would restart the timer.
    val currentOnUnavailable by rememberUpdatedState(onUnavailable)

    BoxWithConstraints(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // The width in dp is truncated, so 411.4 dp becomes 411. A width of zero turns off both
        // the banner and the timeout.
        val availableWidthDp = maxWidth.value.toInt()
        // Report the slot as unavailable if no ad arrives within 15 seconds.
        LaunchedEffect(adUnitId, canLoad, isLoaded, isUnavailable, availableWidthDp) {
            if (availableWidthDp <= 0) return@LaunchedEffect
            // No timer runs while loading is not allowed, or once the parent has marked the slot
            // loaded or unavailable.
            if (!canLoad || isLoaded || isUnavailable) return@LaunchedEffect

            delay(15_000L)
            currentOnUnavailable()
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("player_large_banner_slot"),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(250.dp)
                    .testTag("player_large_banner_creative"),
                contentAlignment = Alignment.TopCenter
            ) {
                // Nothing is composed until there is a positive width. A supplied customAd takes
                // the place of the real banner.
                if (availableWidthDp > 0) {
                    if (customAd != null) {
                        customAd(availableWidthDp)
                    } else {
                        // The banner's visibility follows canWaitForLoad rather than canLoad, so
                        // it stays requested while the host is paused. Only the timeout depends on
                        // being resumed. A load failure is passed straight to onUnavailable.
                        InlineAdaptiveBannerAd(
                            adUnitId = adUnitId,
                            widthDp = availableWidthDp,
                            inlineMaxHeightDp = 250,
                            visible = canWaitForLoad,
                            onAdLoaded = onLoaded,
                            onAdFailedToLoad = onUnavailable
                        )
                    }
                }
                // The spinner is drawn over the creative, centred in the 250 dp box, while neither
                // flag is set. This includes the zero-width case and the case where loading is not
                // allowed.
                if (!isLoaded && !isUnavailable) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .align(Alignment.Center)
                            .testTag("player_large_banner_loading"),
                        color = color
                    )
                }
            }

            Spacer(Modifier.height(PlayerLargeBannerCloseSpacing))
            // The close button is shown in every state. Its padding is zero because the Row inside
            // supplies its own padding and tinted background.
            TextButton(
                onClick = onDismiss,
                modifier = Modifier
                    .heightIn(min = AppInteractionTokens.minTouchTargetSize)
                    .testTag("player_large_banner_close"),
                shape = AppInteractionTokens.actionShape,
                colors = ButtonDefaults.textButtonColors(contentColor = color),
                contentPadding = PaddingValues(0.dp)
            ) {
                Row(
                    modifier = Modifier
                        .background(color.copy(alpha = 0.08f), AppInteractionTokens.actionShape)
                        .padding(
                            horizontal = AppSpacingTokens.content,
                            vertical = AppSpacingTokens.element
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        Icons.Default.Close,
                        contentDescription = null,
                        modifier = Modifier.size(closeIconSize)
                    )
                    Spacer(Modifier.width(AppSpacingTokens.content))
                    Text(
                        text = stringResource(R.string.player_close_ad),
                        style = typography.labelLarge,
                    )
                }
            }
        }
    }
}
