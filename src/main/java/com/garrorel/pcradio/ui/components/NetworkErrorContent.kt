/*
 * Renders a network failure from one NetworkErrorUiModel in two forms: a compact inline banner and
 * a full-screen error page. Both forms take their text from the model and send the primary action
 * to the same retry callback, so a caller can switch between them without reshaping data. The
 * screen stacks, from the top, an illustration or error icon, the title, the message and a column
 * of actions. The model's flags choose which picture is drawn and whether the settings button
 * appears.
 */
package com.garrorel.pcradio.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign

import com.garrorel.pcradio.R
import com.garrorel.pcradio.ui.icons.AppIcons

/**
 * Shows bannerMessage rather than message, and uses primaryActionLabel as the retry text, so the
 * banner and the screen's main button carry the same label.
 */
@Composable
fun NetworkErrorBanner(
    uiModel: NetworkErrorUiModel,
    onRetryClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    AppInlineError(
        message = uiModel.bannerMessage,
        modifier = modifier,
        retryText = uiModel.primaryActionLabel,
        onClick = onRetryClick
    )
}

/**
 * Fills all the space it is given and anchors content to the top, starting below screenTopPadding,
 * rather than centring it vertically.
 */
@Composable
fun NetworkErrorScreen(
    uiModel: NetworkErrorUiModel,
    onRetryClick: () -> Unit,
    onOpenSettingsClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val isDarkTheme = isSystemInDarkTheme()
    // The illustration is slightly faded, less so in dark theme (0.96 against 0.90 opacity); the
    // theme comes from the system setting, not from MaterialTheme.
    val serverIconAlpha = if (isDarkTheme) 0.96f else 0.90f

    Surface(
        modifier = modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = NetworkErrorTokens.screenHorizontalPadding)
                .padding(top = NetworkErrorTokens.screenTopPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The image takes 52% of the column's width, which already excludes the horizontal
            // padding, and ContentScale.Fit keeps its aspect ratio; otherwise a fixed-size icon
            // tinted with the theme's error colour is shown.
            if (uiModel.showServerIllustration) {
                Image(
                    painter = painterResource(id = R.drawable.serveroff_c),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth(fraction = 0.52f)
                        .alpha(serverIconAlpha),
                    contentScale = ContentScale.Fit
                )
            } else {
                androidx.compose.material3.Icon(
                    imageVector = AppIcons.error,
                    contentDescription = null,
                    modifier = Modifier.size(NetworkErrorTokens.iconSize),
                    tint = MaterialTheme.colorScheme.error
                )
            }

            Spacer(modifier = Modifier.height(NetworkErrorTokens.titleTopPadding))
            androidx.compose.material3.Text(
                text = uiModel.title,
                style = MaterialTheme.typography.titleLarge,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(NetworkErrorTokens.messageTopPadding))
            // Drawn at 80% of onBackground's opacity, lighter than the title, which keeps the
            // default text colour.
            androidx.compose.material3.Text(
                text = uiModel.message,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.8f),
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(NetworkErrorTokens.actionsTopPadding))
            // Both buttons share primaryCtaButtonWidth, and actionSpacing is applied only between
            // them, not around them.
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(NetworkErrorTokens.actionSpacing)
            ) {
                AppPrimaryActionButton(
                    text = uiModel.primaryActionLabel,
                    onClick = onRetryClick,
                    size = AppPrimaryActionButtonSize.Normal,
                    modifier = Modifier.primaryCtaButtonWidth()
                )
                // The settings button needs both a non-null secondaryActionLabel and
                // showSettingsAction set to true; if either fails, only the retry button is drawn.
                uiModel.secondaryActionLabel?.let { label ->
                    if (uiModel.showSettingsAction) {
                        AppTextButton(
                            onClick = onOpenSettingsClick,
                            modifier = Modifier.primaryCtaButtonWidth()
                        ) {
                            androidx.compose.material3.Text(label)
                        }
                    }
                }
            }
        }
    }
}
